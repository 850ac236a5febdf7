package com.lanvedor.protocol.messages;

import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;

/**
 * An image message. Its media type is 1.
 */
public final class FMessageImage extends MediaMessage {
    public FMessageImage(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 1);
    }

    private FMessageImage(FMessageImage source, ProtocolMessage.MessageKey key, long timestamp, MediaDataSnapshot mediaData) {
        super(source, key, timestamp, mediaData, false);
        file = mediaData.file;
    }

    /** The picture's file on this device, or null when it is not there. */
    public java.io.File file;

    @Override
    public MediaMessage copyWithKeyAndMediaData(ProtocolMessage.MessageKey newKey, long timestamp, MediaDataSnapshot mediaData) {
        return new FMessageImage(this, newKey, timestamp, mediaData);
    }
}
