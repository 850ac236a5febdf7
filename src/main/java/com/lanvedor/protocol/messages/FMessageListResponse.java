package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A reply picked from a list message. Its media type is 24.
 */
public final class FMessageListResponse extends ProtocolMessage {
    public FMessageListResponse(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 24);
    }
}
