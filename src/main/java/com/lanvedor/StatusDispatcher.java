/*
 * Lazily creates one process-wide dispatcher with no state of its own, and forwards each presence
 * subscription to the message transport's singleton.
 */
package com.lanvedor;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;

/**
 * Subscribes to the presence of contacts at the chat server.
 */
public final class StatusDispatcher {
    private static volatile StatusDispatcher instance;

    public static StatusDispatcher getInstance() {
        // Double-checked locking: the volatile field lets the unlocked check see a fully built
        // instance, and the lock keeps two threads from both creating one.
        if (instance == null) {
            synchronized (StatusDispatcher.class) {
                if (instance == null) {
                    instance = new StatusDispatcher();
                }
            }
        }
        return instance;
    }

    public void subscribe(Jid jid) {
        MessageTransport.getInstance().sendPresenceSubscribe(jid);
    }
}
