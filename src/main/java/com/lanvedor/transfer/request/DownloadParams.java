package com.lanvedor.transfer.request;

import com.lanvedor.media.MediaPreferences;

/** What a media download fetches: the file's url and its media type name, with the media settings. */
public final class DownloadParams {
    public final MediaPreferences settings;
    public final String url;
    public final String mediaType;
    /** Whether the download goes before the others. */
    public final boolean highPriority;

    DownloadParams(Builder builder) {
        this.settings = builder.settings;
        this.url = builder.url;
        this.mediaType = builder.mediaType;
        this.highPriority = builder.highPriority;
    }

    public static final class Builder {
        public MediaPreferences settings;
        public String url;
        public String mediaType;
        public boolean highPriority;

        public DownloadRequest build() {
            return new DownloadRequest(new DownloadParams(this));
        }
    }
}
