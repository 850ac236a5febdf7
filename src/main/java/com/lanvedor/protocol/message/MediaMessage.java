package com.lanvedor.protocol.message;

import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ThumbnailData;

/**
 * A message carrying a media file: the file's state (mediaData), how to fetch and check it (url,
 * hashes, size, MIME type), its caption and a thumbnail.
 */
public abstract class MediaMessage extends ProtocolMessage {
    public MediaDataSnapshot mediaData;
    /** 1 once a thumbnail came with the message. */
    public int hasThumbnail;
    public long fileSize;
    /** Base64 of the file's SHA-256. */
    public String fileSha256;
    /** Base64 of the encrypted file's SHA-256. */
    public String fileEncSha256;
    public String mimeType;
    public String url;
    public String caption;
    /** Seconds. */
    public int duration;
    /** Messages with the same key share one download: the file's hash, else its url. */
    public String downloadKey;
    /** How often the download was asked for again. */
    public int retryCount;
    private ThumbnailData thumbnail;

    protected MediaMessage(ProtocolMessage.MessageKey key, long timestamp, byte type) {
        super(key, timestamp, type);
    }

    /**
     * A copy of {@code source} under a new key and time with the given media data. With
     * {@code sameMessage} it is the same message under another key: it keeps its status and its
     * thumbnail.
     */
    protected MediaMessage(MediaMessage source, ProtocolMessage.MessageKey key, long timestamp, MediaDataSnapshot mediaData, boolean sameMessage) {
        super(source, key, timestamp, sameMessage);
        this.mediaData = mediaData;
        fileSize = source.fileSize;
        fileSha256 = source.fileSha256;
        fileEncSha256 = source.fileEncSha256;
        mimeType = source.mimeType;
        url = source.url;
        caption = source.caption;
        duration = source.duration;
        if (sameMessage) {
            hasThumbnail = source.hasThumbnail;
            getThumbnailHolder().setBytes(source.getThumbnailHolder().getBytes(), true);
        }
    }

    /** A copy under a new key and time that uses other media data (e.g. a forwarded file). */
    public abstract MediaMessage copyWithKeyAndMediaData(ProtocolMessage.MessageKey newKey, long timestamp, MediaDataSnapshot mediaData);

    public synchronized ThumbnailData getThumbnailHolder() {
        if (thumbnail == null) {
            thumbnail = new ThumbnailData();
        }
        return thumbnail;
    }

    @Override
    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    /** The file's name as the sender named it. */
    public String mediaName;
}
