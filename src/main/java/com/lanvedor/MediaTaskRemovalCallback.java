/*
 * Download callback that takes a finished or stopped download out of the registry map, locking on
 * the map itself for each removal.
 */
package com.lanvedor;

import com.lanvedor.media.download.DownloadCallback;
import com.lanvedor.media.download.DownloadResult;

public final class MediaTaskRemovalCallback implements DownloadCallback {
    private final MediaTaskRegistry registry;
    private final MediaDataSnapshot snapshot;

    public MediaTaskRemovalCallback(MediaTaskRegistry registry, MediaDataSnapshot snapshot) {
        this.registry = registry;
        this.snapshot = snapshot;
    }

    @Override
    public final void onDownloadFinished(DownloadResult result, MediaDataSnapshot data) {
        synchronized (registry.downloads) {
            registry.downloads.remove(data);
        }
    }

    /**
     * Removes the snapshot given at construction, because this event brings no snapshot;
     * onDownloadFinished instead removes the one it is passed.
     */
    @Override
    public final void onDownloadStopped(boolean deliveryFailed) {
        synchronized (registry.downloads) {
            registry.downloads.remove(snapshot);
        }
    }
}
