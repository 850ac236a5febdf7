package com.lanvedor.data;

import com.lanvedor.jid.Jid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chats as the contact sync holds them.
 */
public final class ChatStore {
   private static volatile ChatStore instance;

   public static ChatStore getInstance() {
      if (instance == null) {
         synchronized (ChatStore.class) {
            if (instance == null) {
               instance = new ChatStore();
            }
         }
      }
      return instance;
   }

   private final Map<Jid, Contact> chats = new ConcurrentHashMap<>();

   /** The sync's entry for this chat, or null when it holds none. */
   public Contact getChat(Jid jid) {
      return chats.get(jid);
   }
}
