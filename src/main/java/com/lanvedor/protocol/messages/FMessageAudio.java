package com.lanvedor.protocol.messages;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * An audio message; subtype 1 marks a voice note. Its media type is 2.
 */
public final class FMessageAudio extends ProtocolMessage {
    public FMessageAudio(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 2);
    }

    /** The audio's file on this device, or null when it is not there. */
    public java.io.File file;
    /** The length in seconds. */
    public int duration;
}
