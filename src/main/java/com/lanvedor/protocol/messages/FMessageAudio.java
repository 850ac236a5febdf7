package com.lanvedor.protocol.messages;

import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;

/**
 * An audio message; subtype 1 marks a voice note. Its media type is 2; its length in seconds is
 * the media message's duration.
 */
public final class FMessageAudio extends MediaMessage {
    public FMessageAudio(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 2);
    }

    private FMessageAudio(FMessageAudio source, ProtocolMessage.MessageKey key, long timestamp, MediaDataSnapshot mediaData) {
        super(source, key, timestamp, mediaData, false);
        subtype = source.subtype;
        file = mediaData.file;
    }

    /** The audio's file on this device, or null when it is not there. */
    public java.io.File file;

    @Override
    public MediaMessage copyWithKeyAndMediaData(ProtocolMessage.MessageKey newKey, long timestamp, MediaDataSnapshot mediaData) {
        return new FMessageAudio(this, newKey, timestamp, mediaData);
    }
}
