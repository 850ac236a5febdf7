/*
 * Click handler that opens the per-jid notification settings screen, built from the base context.
 * It passes the jid as its raw string and waits for a result with request code 12.
 */
package com.lanvedor;

import android.content.Intent;
import android.view.View;

final class NotificationSettingsClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   NotificationSettingsClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      Intent intent = new Intent(info.getBaseContext(), SettingsJidNotificationActivity.class);
      info.startActivityForResult(intent.putExtra("jid", info.getJid().rawString), 12);
   }
}
