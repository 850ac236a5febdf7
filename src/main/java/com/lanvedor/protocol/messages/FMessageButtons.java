package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A message with reply buttons. Its media type is 19.
 */
public final class FMessageButtons extends ProtocolMessage {
    public FMessageButtons(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 19);
    }
}
