package com.lanvedor.data;

/**
 * The stored data of the chats, shared through the web client.
 */
public final class ChatDataStore {
    private static volatile ChatDataStore instance;

    public static ChatDataStore getInstance() {
        if (instance == null) {
            synchronized (ChatDataStore.class) {
                if (instance == null) {
                    instance = new ChatDataStore();
                }
            }
        }
        return instance;
    }
}
