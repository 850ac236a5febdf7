/*
 * Confirm button handler for the invite-to-group-call dialog that increments a stored counter and
 * then returns the chosen contact to the target picker.
 */
package com.lanvedor;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.jid.Jid;

final class InviteToGroupCallConfirmListener implements DialogInterface.OnClickListener {
   private final ContactPickerFragment.InviteToGroupCallConfirmationFragment confirmationFragment;
   private final Jid contact;

   InviteToGroupCallConfirmListener(ContactPickerFragment.InviteToGroupCallConfirmationFragment confirmationFragment, Jid contact) {
      this.confirmationFragment = confirmationFragment;
      this.contact = contact;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ContactPickerFragment.InviteToGroupCallConfirmationFragment confirmation = this.confirmationFragment;
      Jid contactJid = this.contact;
      AppPreferences preferences = confirmation.appPreferences;
      // Reads the stored count with a default of 0 and adds one, so the first confirm writes 1.
      int shownCount = confirmation.appPreferences.sharedPreferences.getInt("invite_to_group_call_confirmation_dialog_count", 0) + 1;
      preferences.edit().putInt("invite_to_group_call_confirmation_dialog_count", shownCount).apply();
      // The count is saved even without a target picker; only a set target gets the chosen jid back and the
      // picker closed.
      if(confirmation.getTargetFragment() != null) {
         // The target must be a ContactPickerFragment, or this cast throws ClassCastException.
         ContactPickerFragment picker = (ContactPickerFragment)confirmation.getTargetFragment();
         Intent intent = new Intent();
         // The jid goes back as its raw string under "contact", and the picker is dismissed only
         // after returnResult.
         intent.putExtra("contact", contactJid.rawString);
         ContactPickerFragment.returnResult(picker, intent);
         ContactPickerFragment.dismissPicker(picker);
      }

   }
}
