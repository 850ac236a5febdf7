/*
 * A MediaMessage for GIFs, media type 13. copyWithKeyAndMediaData builds its copy through the
 * private constructor with sameMessage false, so the copy gets the file fields and caption but
 * neither the thumbnail nor hasThumbnail.
 */
package com.lanvedor.protocol.messages;

import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;

/**
 * A GIF message. Its media type is 13.
 */
public final class FMessageGif extends MediaMessage {
    public FMessageGif(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 13);
    }

    private FMessageGif(FMessageGif source, ProtocolMessage.MessageKey key, long timestamp, MediaDataSnapshot mediaData) {
        super(source, key, timestamp, mediaData, false);
    }

    @Override
    public MediaMessage copyWithKeyAndMediaData(ProtocolMessage.MessageKey newKey, long timestamp, MediaDataSnapshot mediaData) {
        return new FMessageGif(this, newKey, timestamp, mediaData);
    }
}
