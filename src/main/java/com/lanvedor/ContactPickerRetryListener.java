/*
 * Dialog button handler that calls retrySelection on the contact picker, ignoring which dialog and
 * which button fired.
 */
package com.lanvedor;

import android.content.DialogInterface;

final class ContactPickerRetryListener implements DialogInterface.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerRetryListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.contactPicker.retrySelection();
   }
}
