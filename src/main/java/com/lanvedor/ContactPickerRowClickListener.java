/*
 * Click handler for one picker row that selects the contact captured when the listener was built.
 * It goes through the static selectContact on the row's owning picker, so the clicked view plays
 * no part.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.data.Contact;

final class ContactPickerRowClickListener implements View.OnClickListener {
   private final Contact contactRecord;
   private final ContactPickerFragment.ContactPickerRow row;

   ContactPickerRowClickListener(ContactPickerFragment.ContactPickerRow row, Contact contactRecord) {
      this.row = row;
      this.contactRecord = contactRecord;
   }

   @Override
   public final void onClick(View view) {
      ContactPickerFragment.ContactPickerRow pickerRow = this.row;
      Contact contact = this.contactRecord;
      ContactPickerFragment.selectContact(pickerRow.picker, contact);
   }
}
