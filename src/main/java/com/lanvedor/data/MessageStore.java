package com.lanvedor.data;

/**
 * The message store, shared through AppServices.
 */
public final class MessageStore {
    private static volatile MessageStore instance;

    public static MessageStore getInstance() {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore();
                }
            }
        }
        return instance;
    }
}
