/*
 * List item long-click handler that forwards the row view and position to onRowLongClicked and
 * returns its result as the consumed flag.
 */
package com.lanvedor;

import android.view.View;
import android.widget.AdapterView;

final class ContactPickerItemLongClickListener implements AdapterView.OnItemLongClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerItemLongClickListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
      return this.contactPicker.onRowLongClicked(view, position);
   }
}
