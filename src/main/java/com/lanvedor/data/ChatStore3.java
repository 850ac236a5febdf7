package com.lanvedor.data;

/**
 * The per-chat message counters, shared by the chat screens.
 */
public final class ChatStore3 {
    private static volatile ChatStore3 instance;

    public static ChatStore3 getInstance() {
        if (instance == null) {
            synchronized (ChatStore3.class) {
                if (instance == null) {
                    instance = new ChatStore3();
                }
            }
        }
        return instance;
    }
}
