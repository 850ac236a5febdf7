/*
 * Item click handler for the contact history list that opens a conversation for the tapped row or,
 * while the list is collapsed, expands it from its eleventh row.
 */
package com.lanvedor;

import android.view.View;
import android.widget.AdapterView;

final class ContactHistoryItemClickListener implements AdapterView.OnItemClickListener {
   private final ContactInfo contactInfo;

   ContactHistoryItemClickListener(ContactInfo contactInfo) {
      this.contactInfo = contactInfo;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // List positions are shifted down by one, so position 0 becomes -1 and is ignored, while
      // list position 11 becomes adapter index 10.
      position -= 1;
      ContactInfo info = this.contactInfo;
      if(position >= 0 && position < info.historyAdapter.getCount()) {
         // while collapsed, the eleventh row expands the list instead of opening a chat
         if(info.historyAdapter.expanded || position != 10) {
            info.startActivity(Conversation.createIntent(info, info.historyAdapter.getItemJid(position)));
         } else {
            ContactInfo.ContactHistoryAdapter adapter = info.historyAdapter;
            if(!adapter.expanded) {
               adapter.expanded = true;
               adapter.notifyDataSetChanged();
            }
         }
      }

   }
}
