/*
 * Holds the user's own presence as a lazily created singleton. Each setAvailable call records the
 * flag and sends it to the server through MessageTransport. setUnavailable is the same call with
 * false.
 */
package com.lanvedor;

import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.util.Log;

/**
 * The user's own presence while the app's screens are shown: available or unavailable.
 */
public final class PresenceManager {
    private static volatile PresenceManager instance;
    /**
     * Volatile so that a flag set on one thread is seen by readers on any other.
     */
    private volatile boolean available;

    public static PresenceManager getInstance() {
        // Double-checked locking; the volatile instance field keeps other threads from seeing a
        // half-built object.
        if (instance == null) {
            synchronized (PresenceManager.class) {
                if (instance == null) {
                    instance = new PresenceManager();
                }
            }
        }
        return instance;
    }

    public void setAvailable(boolean available) {
        Log.i("presence/available " + available);
        this.available = available;
        // Sent on every call, even when the value is unchanged, so repeated calls repeat the
        // presence stanza.
        MessageTransport.getInstance().sendPresence(available);
    }

    public void setUnavailable() {
        setAvailable(false);
    }
}
