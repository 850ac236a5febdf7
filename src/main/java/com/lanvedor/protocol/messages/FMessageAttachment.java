package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * An attachment message. Its media type is 11.
 */
public final class FMessageAttachment extends ProtocolMessage {
    public FMessageAttachment(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 11);
    }
}
