package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A document message. Its media type is 9.
 */
public final class FMessageDocument extends ProtocolMessage {
    public FMessageDocument(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 9);
    }
}
