/*
 * Cancel handler for dialog 2 that only removes that dialog through StorageFormatter using the
 * picker's activity; no callback is notified.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.content.DialogInterface;

final class ContactPickerDismissTwoListener implements DialogInterface.OnCancelListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerDismissTwoListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      StorageFormatter.removeDialog(this.contactPicker.getActivity(), 2);
   }
}
