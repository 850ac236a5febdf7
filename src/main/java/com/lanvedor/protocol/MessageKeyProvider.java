/*
 * Creates keys with random ids for messages made on this device.
 */
package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

import java.util.UUID;

/**
 * Makes keys for messages this client creates.
 */
public final class MessageKeyProvider {
    public final KeyGenerator keyGenerator = new KeyGenerator();

    public static final class KeyGenerator {
        public ProtocolMessage.MessageKey generateKey(Jid remoteJid, boolean fromMe) {
            // The 32 hex digits of a random UUID lose their dashes, are cut to the first 16 and
            // are uppercased.
            return new ProtocolMessage.MessageKey(remoteJid, fromMe, UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
        }
    }
}
