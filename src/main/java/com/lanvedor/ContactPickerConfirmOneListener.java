/*
 * Dialog button handler that removes dialog 1 through StorageFormatter using the picker's
 * activity, then tells the picker callback that the dialog was dismissed.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.content.DialogInterface;

final class ContactPickerConfirmOneListener implements DialogInterface.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerConfirmOneListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ContactPickerFragment picker = this.contactPicker;
      StorageFormatter.removeDialog(picker.getActivity(), 1);
      // pickerCallback may be null, and then only the dialog removal happens.
      if(picker.pickerCallback != null) {
         picker.pickerCallback.onDismissed();
      }

   }
}
