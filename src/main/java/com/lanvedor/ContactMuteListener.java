/*
 * Checked-change handler for the contact screen's mute switch.
 */
package com.lanvedor;

import android.widget.CompoundButton;

import com.lanvedor.util.Checks;

final class ContactMuteListener implements CompoundButton.OnCheckedChangeListener {
   private final ContactInfo contactInfo;

   ContactMuteListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      ContactInfo info = this.contactInfo;
      // Turning the switch on only opens the mute dialog, and the jid must pass checkNotNull for
      // that; turning it off unmutes at once, passing true to unmuteChat.
      if(checked) {
         MuteDialogFragment.newInstance(Checks.checkNotNull(info.getJid())).show(info.getSupportFragmentManager(), null);
      } else {
         info.muteController.unmuteChat(info.getJid(), true);
      }

   }
}
