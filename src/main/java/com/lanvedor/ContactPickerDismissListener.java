/*
 * Cancel handler for dialog 1 that follows the button path: it removes that dialog and then
 * notifies the picker callback.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.content.DialogInterface;

final class ContactPickerDismissListener implements DialogInterface.OnCancelListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerDismissListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      ContactPickerFragment picker = this.contactPicker;
      StorageFormatter.removeDialog(picker.getActivity(), 1);
      // A null callback is allowed, and the removal has already run by this point.
      if(picker.pickerCallback != null) {
         picker.pickerCallback.onDismissed();
      }

   }
}
