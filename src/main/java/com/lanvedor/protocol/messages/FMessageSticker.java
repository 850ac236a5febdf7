package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A sticker message. Its media type is 20.
 */
public final class FMessageSticker extends ProtocolMessage {
    public FMessageSticker(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 20);
    }
}
