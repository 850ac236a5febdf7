/*
 * Click handler that starts the activity built by BizSearchActivity.createIntent from the picker
 * fragment's context; it waits for no result.
 */
package com.lanvedor;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvedor.biz.search.BizSearchActivity;

final class ContactPickerInviteListener implements View.OnClickListener {
   private final ContactPickerFragment contactPicker;

   ContactPickerInviteListener(ContactPickerFragment contactPicker) {
      this.contactPicker = contactPicker;
   }

   @Override
   public final void onClick(View view) {
      Fragment fragment = this.contactPicker;
      fragment.startActivity(BizSearchActivity.createIntent(fragment.getContext()));
   }
}
