/*
 * List item click handler that forwards the clicked row view and its position to the picker's
 * onRowClicked; the parent and row id are ignored.
 */
package com.lanvedor;

import android.view.View;
import android.widget.AdapterView;

final class ContactPickerItemClickListener implements AdapterView.OnItemClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerItemClickListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      this.contactPicker.onRowClicked(view, position);
   }
}
