package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * An image message. Its media type is 1.
 */
public final class FMessageImage extends ProtocolMessage {
    public FMessageImage(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 1);
    }

    /** The picture's file on this device, or null when it is not there. */
    public java.io.File file;
}
