package com.lanvedor;

import com.lanvedor.messaging.MessageTransport;

/**
 * Tells the chat server whether this account is online while the web client is.
 */
public final class PresenceSender {
    private static volatile PresenceSender instance;

    public static PresenceSender getInstance() {
        if (instance == null) {
            synchronized (PresenceSender.class) {
                if (instance == null) {
                    instance = new PresenceSender();
                }
            }
        }
        return instance;
    }

    public void onWebAvailable() {
        MessageTransport.getInstance().sendPresence("available");
    }

    public void onWebUnavailable() {
        MessageTransport.getInstance().sendPresence("unavailable");
    }
}
