/*
 * Click handler for one contact item that opens the conversation screen for that item's contact,
 * not for the screen's own jid.
 */
package com.lanvedor;

import android.content.Intent;
import android.view.View;

final class ContactChatClickListener implements View.OnClickListener {
   private final ContactInfo contactInfo;
   private final ContactInfo.ContactItem contactItem;

   ContactChatClickListener(ContactInfo contactInfo, ContactInfo.ContactItem contactItem) {
      this.contactInfo = contactInfo;
      this.contactItem = contactItem;
   }

   @Override
   public final void onClick(View view) {
      ContactInfo info = this.contactInfo;
      ContactInfo.ContactItem item = this.contactItem;
      // The intent is built from the application context, and the item's jid goes in as its raw
      // string under the "jid" extra.
      info.startActivity((new Intent(info.getApplicationContext(), Conversation.class)).putExtra("jid", item.contact.jid.rawString).addFlags(335544320));
   }
}
