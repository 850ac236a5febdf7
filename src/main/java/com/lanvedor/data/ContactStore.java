/*
 * Keeps the known contacts of the account in a synchronized map keyed by Jid, plus a separate
 * SelfContact built from the account info, through a lazily created singleton. Lookups by Uri or
 * by identifier scan the map's values while holding the map lock, and checks against the self
 * contact come first where they apply. A ContactManager listener evicts changed contacts, and
 * updateValues merges incoming ones by copying only displayName onto entries already held.
 */
package com.lanvedor.data;

import android.net.Uri;

import com.lanvedor.contact.ContactManager;
import com.lanvedor.contact.ContactProvider;
import com.lanvedor.core.account.AccountInfo;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactStore {
   public final Map<Jid, ChatInfo> chatMap = Collections.synchronizedMap(new HashMap());
   public final ContactManager contactManager;
   public final SelfContact selfContact;
   private static volatile ContactStore instance;

   private ContactStore(AccountInfo accountInfo, ContactManager contactManager) {
      this.contactManager = contactManager;
      this.selfContact = new SelfContact(accountInfo);
   }

   /**
    * JidFactory is initialised before the store is built, inside the same double-checked lock.
    */
   public static ContactStore getInstance() {
      if (instance == null) {
         synchronized(ContactStore.class) {
            if (instance == null) {
               JidFactory.getInstance();
               instance = new ContactStore(AccountInfo.getInstance(), ContactManager.instance);
            }
         }
      }

      return instance;
   }

   /**
    * The self contact is matched first by comparing its content Uri, then the map is scanned. The
    * scan holds the map's lock because iterating a synchronizedMap view without it is not guarded
    * against concurrent changes.
    */
   public final ChatInfo getByUri(Uri dataUri) {
      if (dataUri.equals(ContactProvider.getContactUri(this.selfContact))) {
         return this.selfContact;
      } else {
         synchronized(this.chatMap) {
            for (ChatInfo info : this.chatMap.values()) {
               if (dataUri.equals(ContactProvider.getContactUri(info))) {
                  return info;
               }
            }
            return null;
         }
      }
   }

   /**
    * Linear scan comparing the given key against each contact's identifier; returns null when none
    * match.
    */
   public final ChatInfo getBySelector(ChatInfo.Key key) {
      synchronized(this.chatMap) {
         for (ChatInfo info : this.chatMap.values()) {
            if (key.equals(info.identifier)) {
               return info;
            }
         }
         return null;
      }
   }

   /**
    * Drops the entry under this key only when a different ChatInfo object is stored there; the
    * same instance, or no entry, leaves the map unchanged.
    */
   public final void removeStale(ChatInfo updatedChat) {
      ChatInfo mapValue = this.chatMap.get(updatedChat.key);
      if (mapValue != null && mapValue != updatedChat) {
         this.chatMap.remove(updatedChat.key);
      }

   }

   public final void remove(Jid jid) {
      this.chatMap.remove(jid);
   }

   /**
    * Copies only displayName onto entries already in the map; a chat not in the map is added.
    */
   public final void updateValues(Collection<ChatInfo> chatInfos) {
      for (ChatInfo chatInfo : chatInfos) {
         ChatInfo mapValue = this.chatMap.get(chatInfo.key);
         if (mapValue != null) {
            mapValue.displayName = chatInfo.displayName;
         } else {
            this.chatMap.put(chatInfo.key, chatInfo);
         }
      }

   }

   public final ChatInfo getByChatKey(Jid chatKey) {
      // jids of type 7 resolve to the self contact
      return chatKey.type == 7 ? this.selfContact : this.chatMap.get(chatKey);
   }

   /**
    * Reacts to contact changes by removing every changed chat from the store's map, so
    * getByChatKey returns null for it until it is put back.
    */
   public static final class ChangeListener extends ContactManager.Listener {
      final ContactStore contactStore;

      public ChangeListener(ContactStore contactStore) {
         this.contactStore = contactStore;
      }

      @Override
      protected final void onContactsChanged(Collection<ChatInfo> updatedChats) {
         for (ChatInfo chatInfo : updatedChats) {
            this.contactStore.remove(chatInfo.key);
         }

      }
   }
}
