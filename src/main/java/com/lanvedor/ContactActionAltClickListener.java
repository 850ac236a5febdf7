/*
 * Click handler that asks the contact screen's call helper to start a call to its chat jid,
 * passing 6 and both trailing booleans true.
 */
package com.lanvedor;

import android.view.View;

final class ContactActionAltClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   ContactActionAltClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      info.callHelper.startCall(info.chatJid, info, 6, true, true);
   }
}
