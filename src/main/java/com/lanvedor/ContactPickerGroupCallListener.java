/*
 * Click handler that opens the group call participant picker from the contact picker fragment and
 * waits for its result.
 */
package com.lanvedor;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvedor.voipcalling.GroupCallParticipantPicker;

final class ContactPickerGroupCallListener implements View.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerGroupCallListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(View view) {
      Fragment fragment = this.contactPicker;
      // Passes null, null, 0 and 16 as written, and request code 4 routes the result back to this
      // fragment.
      fragment.startActivityForResult(GroupCallParticipantPicker.createIntent(fragment.getActivity(), null, null, 0, Integer.valueOf(16)), 4);
   }
}
