package com.lanvedor.messaging;

/**
 * The key material of a session-key reply, with the callback to run once it is stored.
 */
public final class SessionKeyData {
    public final String jid;
    public final byte[] identity;
    public final byte[] registration;
    public final Runnable callback;

    public SessionKeyData(String jid, byte[] identity, byte[] registration, Runnable callback) {
        this.jid = jid;
        this.identity = identity;
        this.registration = registration;
        this.callback = callback;
    }
}
