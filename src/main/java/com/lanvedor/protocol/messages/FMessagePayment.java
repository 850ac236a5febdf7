package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A payment message. Its media type is 10.
 */
public final class FMessagePayment extends ProtocolMessage {
    public FMessagePayment(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 10);
    }
}
