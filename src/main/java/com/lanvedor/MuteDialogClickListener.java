/*
 * Click handler that shows the mute dialog for the contact screen's jid through the support
 * fragment manager, with no tag.
 */
package com.lanvedor;

import android.view.View;

final class MuteDialogClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   MuteDialogClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      MuteDialogFragment.newInstance(info.getJid()).show(info.getSupportFragmentManager(), null);
   }
}
