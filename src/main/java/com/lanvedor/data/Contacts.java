package com.lanvedor.data;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * Finds a message by key: in memory first (the message cache, then the status messages), else in
 * the store, whose copy is then cached so that later changes reach the same object.
 */
public final class Contacts {
    private static volatile Contacts instance;
    private final MessageRegistry registry;
    private final MessageStore messageStore;

    private Contacts(MessageRegistry registry, MessageStore messageStore) {
        this.registry = registry;
        this.messageStore = messageStore;
    }

    public static Contacts getInstance() {
        if (instance == null) {
            synchronized (Contacts.class) {
                if (instance == null) {
                    instance = new Contacts(MessageRegistry.getInstance(), MessageStore.getInstance());
                }
            }
        }
        return instance;
    }

    public ProtocolMessage getMessage(ProtocolMessage.MessageKey key) {
        ProtocolMessage message = registry.messageCache.getMessage(key);
        if (message == null) {
            message = registry.statusMessages.get(key);
        }
        if (message == null) {
            message = messageStore.getMessage(key);
            if (message != null) {
                registry.messageCache.putMessage(key, message);
            }
        }
        return message;
    }
}
