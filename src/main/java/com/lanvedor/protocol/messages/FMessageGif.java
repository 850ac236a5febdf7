package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A GIF message. Its media type is 13.
 */
public final class FMessageGif extends ProtocolMessage {
    public FMessageGif(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 13);
    }
}
