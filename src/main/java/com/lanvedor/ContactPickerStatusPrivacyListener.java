/*
 * Click handler on a picker row that opens the status privacy screen from the owning picker
 * fragment and waits for a result with request code 3.
 */
package com.lanvedor;

import android.content.Intent;
import android.view.View;

final class ContactPickerStatusPrivacyListener implements View.OnClickListener {
   private final ContactPickerFragment.ContactPickerRow row;

   ContactPickerStatusPrivacyListener(ContactPickerFragment.ContactPickerRow row) {
      this.row = row;
   }

   @Override
   public final void onClick(View view) {
      ContactPickerFragment.ContactPickerRow pickerRow = this.row;
      pickerRow.picker.startActivityForResult(new Intent(pickerRow.picker.getContext(), StatusPrivacyActivity.class), 3);
   }
}
