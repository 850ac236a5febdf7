package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A message of a kind this version cannot show. Its media type is 12.
 */
public final class FMessageUnsupported extends ProtocolMessage {
    public FMessageUnsupported(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 12);
    }
}
