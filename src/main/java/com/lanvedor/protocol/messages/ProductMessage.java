package com.lanvedor.protocol.messages;

import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;

/**
 * A product message: the product's image (the media file) with its title (senderName) and its
 * description (plainText); a detail line may name a contact instead (senderJid, with nameFallback
 * when the contact has no name). Its media type is 23.
 */
public final class ProductMessage extends MediaMessage {
    public String senderName;
    public String senderJid;
    public String nameFallback;
    public String plainText;
    /** The media file's name, as the sender named it. */
    public String fileName;

    public ProductMessage(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 23);
    }

    private ProductMessage(ProductMessage source, ProtocolMessage.MessageKey key, long timestamp, MediaDataSnapshot mediaData) {
        super(source, key, timestamp, mediaData, false);
        senderName = source.senderName;
        senderJid = source.senderJid;
        nameFallback = source.nameFallback;
        plainText = source.plainText;
        fileName = source.fileName;
    }

    @Override
    public MediaMessage copyWithKeyAndMediaData(ProtocolMessage.MessageKey newKey, long timestamp, MediaDataSnapshot mediaData) {
        return new ProductMessage(this, newKey, timestamp, mediaData);
    }
}
