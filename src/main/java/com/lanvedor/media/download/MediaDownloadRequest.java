package com.lanvedor.media.download;

/** A download asked for: on which networks it may run (0 any, 1 a safe one, 2 a prefetch) and its task. */
public final class MediaDownloadRequest {
    public final int networkType;
    public final MediaDownload task;

    public MediaDownloadRequest(int networkType, MediaDownload task) {
        this.networkType = networkType;
        this.task = task;
    }
}
