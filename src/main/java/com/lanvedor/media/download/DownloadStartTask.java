package com.lanvedor.media.download;

import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.protocol.message.MediaMessage;

/**
 * Marks a message's media as being downloaded, on the main thread before the download's end is
 * posted there.
 */
final class DownloadStartTask implements Runnable {
    private final MediaDownloadManager manager;
    private final MediaMessage message;
    private final MediaDataSnapshot mediaData;

    DownloadStartTask(MediaDownloadManager manager, MediaMessage message, MediaDataSnapshot mediaData) {
        this.manager = manager;
        this.message = message;
        this.mediaData = mediaData;
    }

    @Override
    public void run() {
        mediaData.isPendingDownload = true;
        mediaData.isCancelled = false;
    }
}
