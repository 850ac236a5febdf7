/*
 * Click handler that opens the starred messages screen for the contact screen's jid, passed as its
 * raw string under the "jid" extra; it waits for no result.
 */
package com.lanvedor;

import android.content.Intent;
import android.view.View;

final class StarredMessagesClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   StarredMessagesClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      info.startActivity((new Intent(info, StarredMessagesActivity.class)).putExtra("jid", info.getJid().rawString));
   }
}
