package com.lanvedor.data;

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
}
