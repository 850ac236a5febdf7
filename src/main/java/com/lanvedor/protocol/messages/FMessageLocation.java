package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A shared location. Its media type is 5.
 */
public final class FMessageLocation extends ProtocolMessage {
    public FMessageLocation(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 5);
    }
}
