/*
 * Click handler that starts new-group creation from the picker's activity.
 */
package com.lanvedor;

import android.view.View;

final class ContactPickerNewGroupListener implements View.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerNewGroupListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(View view) {
      ContactPickerFragment picker = this.contactPicker;
      NewGroup.start(picker.getActivity(), 3, null);
      // In multi-select mode, the picker's result code is also set to 2 after the start call.
      if(picker.multiSelect) {
         picker.setResultCode(2);
      }

   }
}
