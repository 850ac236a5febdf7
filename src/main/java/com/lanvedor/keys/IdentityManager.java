package com.lanvedor.keys;

import java.util.HashMap;
import java.util.Map;

/**
 * The identity keys the server sent for other users, by jid: identity, registration id, pre-key
 * and signed pre-key.
 */
public final class IdentityManager {
    public final Map<String, byte[][]> database = new HashMap<>();
}
