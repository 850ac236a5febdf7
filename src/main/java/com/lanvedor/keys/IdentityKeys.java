package com.lanvedor.keys;

import java.util.Map;

/**
 * Keeps a user's keys as the server sent them.
 */
public final class IdentityKeys {
    private IdentityKeys() {
    }

    public static void store(Map<String, byte[][]> database, String jid, byte[] identity, byte[] registration,
                             byte[] preKey, byte[] signedPreKey) {
        synchronized (database) {
            database.put(jid, new byte[][]{identity, registration, preKey, signedPreKey});
        }
    }
}
