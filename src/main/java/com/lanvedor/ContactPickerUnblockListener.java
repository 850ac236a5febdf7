/*
 * Callback from the unblock dialog that unblocks the captured contact through the picker's unblock
 * helper.
 */
package com.lanvedor;

import com.lanvedor.data.Contact;
import com.lanvedor.util.Checks;

final class ContactPickerUnblockListener implements UnblockDialogFragment.UnblockListener {
   private final ContactPickerFragment contactPicker;
   private final Contact contactRecord;

   ContactPickerUnblockListener(ContactPickerFragment contactPicker, Contact contactRecord) {
      this.contactPicker = contactPicker;
      this.contactRecord = contactRecord;
   }

   @Override
   public final void onUnblock() {
      ContactPickerFragment picker = this.contactPicker;
      Contact contact = this.contactRecord;
      // The contact's jid passes through checkNotNull before unblock receives it, and false is
      // passed as written along with the picker's activity.
      picker.unblockHelper.unblock(picker.getActivity(), false, Checks.checkNotNull(contact.jid));
   }
}
