/*
 * Keeps a single lazily created ProtocolMessages; getInstance uses double-checked locking on a
 * volatile field, so racing first callers still share one instance.
 */
package com.lanvedor.protocol;

/**
 * Builder of protocol messages handed to the media downloads.
 */
public final class ProtocolMessages {
    private static volatile ProtocolMessages instance;

    public static ProtocolMessages getInstance() {
        if (instance == null) {
            synchronized (ProtocolMessages.class) {
                if (instance == null) {
                    instance = new ProtocolMessages();
                }
            }
        }
        return instance;
    }
}
