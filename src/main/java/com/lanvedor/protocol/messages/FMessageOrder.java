package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * An order message. Its media type is 16.
 */
public final class FMessageOrder extends ProtocolMessage {
    public FMessageOrder(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 16);
    }
}
