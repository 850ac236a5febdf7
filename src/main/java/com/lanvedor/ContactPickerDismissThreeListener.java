/*
 * Cancel handler for dialog 3 that only removes that dialog through StorageFormatter using the
 * picker's activity; no callback is notified.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.content.DialogInterface;

final class ContactPickerDismissThreeListener implements DialogInterface.OnCancelListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerDismissThreeListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      StorageFormatter.removeDialog(this.contactPicker.getActivity(), 3);
   }
}
