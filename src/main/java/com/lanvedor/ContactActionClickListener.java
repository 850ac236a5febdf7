/*
 * Click handler that asks the contact screen's call helper to start a call to its chat jid,
 * passing 6, true and a final false.
 */
package com.lanvedor;

import android.view.View;

final class ContactActionClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   ContactActionClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      info.callHelper.startCall(info.chatJid, info, 6, true, false);
   }
}
