/*
 * Click handler on a picker row that asks the picker to call the captured contact, sending
 * call_type 1 in an otherwise empty intent.
 */
package com.lanvedor;

import android.content.Intent;
import android.view.View;

import com.lanvedor.data.Contact;

final class ContactPickerVoiceCallListener implements View.OnClickListener {
   private final Contact contactRecord;
   private final ContactPickerFragment.ContactPickerRow row;

   ContactPickerVoiceCallListener(ContactPickerFragment.ContactPickerRow row, Contact contactRecord) {
      this.row = row;
      this.contactRecord = contactRecord;
   }

   @Override
   public final void onClick(View view) {
      ContactPickerFragment.ContactPickerRow pickerRow = this.row;
      Contact contact = this.contactRecord;
      Intent intent = new Intent();
      // This extra is the only difference from the video handler, which sends 2 under the same
      // key.
      intent.putExtra("call_type", 1);
      pickerRow.picker.startCallWithIntent(contact, intent);
   }
}
