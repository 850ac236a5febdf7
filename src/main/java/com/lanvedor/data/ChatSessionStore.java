/*
 * Holds one shared instance and nothing else; getInstance() builds it under the class lock on the
 * first call and returns that same object afterwards.
 */
package com.lanvedor.data;

/**
 * The state of the chats' open sessions.
 */
public final class ChatSessionStore {
    private static volatile ChatSessionStore instance;

    public static ChatSessionStore getInstance() {
        if (instance == null) {
            synchronized (ChatSessionStore.class) {
                if (instance == null) {
                    instance = new ChatSessionStore();
                }
            }
        }
        return instance;
    }
}
