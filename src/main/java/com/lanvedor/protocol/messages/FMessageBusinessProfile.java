package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * A shared business profile. Its media type is 14.
 */
public final class FMessageBusinessProfile extends ProtocolMessage {
    public FMessageBusinessProfile(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 14);
    }
}
