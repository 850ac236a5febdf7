package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * The media type that field-stats events give a message: the message's own media type.
 */
public final class MediaTypes {
    private MediaTypes() {
    }

    public static int fromMessage(ProtocolMessage message) {
        return message.type;
    }
}
