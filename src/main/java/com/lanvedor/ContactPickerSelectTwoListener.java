/*
 * Dialog button handler that removes dialog 2 through StorageFormatter using the picker's
 * activity; nothing else happens on this button.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.content.DialogInterface;

final class ContactPickerSelectTwoListener implements DialogInterface.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerSelectTwoListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      StorageFormatter.removeDialog(this.contactPicker.getActivity(), 2);
   }
}
