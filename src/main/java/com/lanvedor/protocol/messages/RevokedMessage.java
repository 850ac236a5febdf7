package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A message its sender deleted for everyone: only its key and time are kept. Its media type is 15.
 */
public final class RevokedMessage extends ProtocolMessage {
    public RevokedMessage(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 15);
    }
}
