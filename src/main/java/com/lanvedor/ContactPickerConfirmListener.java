/*
 * Dialog button handler that calls confirmSelection on the contact picker; the dialog and the
 * pressed button index are ignored.
 */
package com.lanvedor;

import android.content.DialogInterface;

final class ContactPickerConfirmListener implements DialogInterface.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerConfirmListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.contactPicker.confirmSelection();
   }
}
