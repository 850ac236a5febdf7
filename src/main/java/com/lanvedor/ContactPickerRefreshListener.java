/*
 * Click handler that asks the contact picker to refresh its contacts; the clicked view is not
 * used.
 */
package com.lanvedor;

import android.view.View;

final class ContactPickerRefreshListener implements View.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerRefreshListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(View view) {
      this.contactPicker.refreshContacts();
   }
}
