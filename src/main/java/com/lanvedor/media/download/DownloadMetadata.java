package com.lanvedor.media.download;

/** What the media server says of a download: its metadata header and content type. */
public final class DownloadMetadata {
    public final String metadata;
    public final String contentType;

    public DownloadMetadata(String metadata, String contentType) {
        this.metadata = metadata;
        this.contentType = contentType;
    }
}
