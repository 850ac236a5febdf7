/*
 * Click handler that opens the conversation screen for the contact screen's own jid, sent as its
 * raw string in the "jid" extra with the same flag value as the per-item handler.
 */
package com.lanvedor;

import android.content.Intent;
import android.view.View;

final class ContactChatOpenClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;

   ContactChatOpenClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      info.startActivity((new Intent(info.getApplicationContext(), Conversation.class)).putExtra("jid", info.getJid().rawString).addFlags(335544320));
   }
}
