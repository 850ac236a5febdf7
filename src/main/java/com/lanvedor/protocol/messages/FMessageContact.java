package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A shared contact card. Its media type is 4.
 */
public final class FMessageContact extends ProtocolMessage {
    public FMessageContact(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 4);
    }
}
