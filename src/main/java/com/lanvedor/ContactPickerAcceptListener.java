/*
 * Dialog button handler that calls acceptSelection on the contact picker; the dialog and the
 * pressed button index are ignored.
 */
package com.lanvedor;

import android.content.DialogInterface;

final class ContactPickerAcceptListener implements DialogInterface.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerAcceptListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.contactPicker.acceptSelection();
   }
}
