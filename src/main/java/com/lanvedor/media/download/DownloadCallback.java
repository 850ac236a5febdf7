package com.lanvedor.media.download;

import com.lanvedor.MediaDataSnapshot;

/**
 * Hears how a media download ended: finished with its result, or stopped (canceled or failed).
 */
public interface DownloadCallback {
    void onDownloadFinished(DownloadResult result, MediaDataSnapshot snapshot);

    void onDownloadStopped(boolean canceled);
}
