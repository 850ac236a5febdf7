package com.lanvedor.watls.core;

import java.io.Serializable;

/**
 * A resumption key handed out by the server with a session ticket. It may be offered again until
 * its lifetime ends.
 */
public final class PreSharedKey implements Serializable {
    private static final long serialVersionUID = 1L;
    private final byte[] identity;
    private final byte[] secret;
    private final long expiresAtMs;

    public PreSharedKey(byte[] identity, byte[] secret, long expiresAtMs) {
        this.identity = identity;
        this.secret = secret;
        this.expiresAtMs = expiresAtMs;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expiresAtMs;
    }
}
