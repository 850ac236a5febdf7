package com.lanvedor.data;

import com.lanvedor.contact.ContactManager;

import java.util.Collection;

/**
 * Listener that removes every changed chat from the store's map instead of updating it in place.
 */
public final class ContactStore$1 extends ContactManager.Listener {
   final ContactStore val$contactStore;

   public ContactStore$1(ContactStore contactStore) {
      this.val$contactStore = contactStore;
      super();
   }

   @Override
   protected final void onContactsChanged(Collection<ChatInfo> updatedChats) {
      for (ChatInfo chatInfo : updatedChats) {
         this.val$contactStore.remove(chatInfo.key);
      }

   }
}
