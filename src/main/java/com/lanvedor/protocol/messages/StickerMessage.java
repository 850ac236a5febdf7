/*
 * A media message of type 20 that also keeps its sticker's emojis; copyWithKeyAndMediaData makes a
 * copy under a new key, time and media data through the private constructor.
 */
package com.lanvedor.protocol.messages;

import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;

/** A sticker message (media type 20). */
public final class StickerMessage extends MediaMessage {
    public static final byte TYPE = 20;

    public StickerMessage(ProtocolMessage.MessageKey key, long timestamp) {
        super(key, timestamp, TYPE);
    }

    private StickerMessage(StickerMessage source, ProtocolMessage.MessageKey key, long timestamp, MediaDataSnapshot mediaData) {
        super(source, key, timestamp, mediaData, false);
        // The copy points at the same StickerEmojis object as its source, so a change to one shows
        // in both.
        this.emojis = source.emojis;
    }

    @Override
    public MediaMessage copyWithKeyAndMediaData(ProtocolMessage.MessageKey newKey, long timestamp, MediaDataSnapshot mediaData) {
        return new StickerMessage(this, newKey, timestamp, mediaData);
    }

    /** The emojis the sticker stands for. */
    public com.lanvedor.stickers.StickerEmojis emojis;
}
