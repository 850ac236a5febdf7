package com.lanvedor.data;

/**
 * The message counts and search of the chat menus.
 */
public final class MessageStore2 {
    private static volatile MessageStore2 instance;

    public static MessageStore2 getInstance() {
        if (instance == null) {
            synchronized (MessageStore2.class) {
                if (instance == null) {
                    instance = new MessageStore2();
                }
            }
        }
        return instance;
    }
}
