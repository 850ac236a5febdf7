/*
 * Click handler that calls the picker's share handler with the picker's current activity.
 */
package com.lanvedor;

import android.view.View;

final class ContactPickerShareListener implements View.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerShareListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(View view) {
      ContactPickerFragment picker = this.contactPicker;
      picker.shareHandler.share(picker.getActivity());
   }
}
