package com.lanvedor.data;

/**
 * The chats and their settings, shared by the chat screens.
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
