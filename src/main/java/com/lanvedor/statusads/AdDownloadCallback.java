/*
 * Reports the end of one ad download back to the buffer manager. On success the ad moves from the
 * pending set to the ready set under the state lock, and an AdReadyRunnable is posted to the
 * manager's handler. On failure the ad leaves the pending set and a DownloadErrorRunnable is
 * posted. Both paths end with onDownloadFinished.
 */
package com.lanvedor.statusads;

public final class AdDownloadCallback {

    final StatusAdBufferManager.AdDownloader downloader;

    AdDownloadCallback(StatusAdBufferManager.AdDownloader adDownloader) {
        this.downloader = adDownloader;
    }

    public final void onDownloadComplete(StatusAd ad) {
        StatusAdLogger statusAdLogger = this.downloader.manager.logger;
        AdAsset.Builder adBuilder = new AdAsset.Builder("ad_ready_to_display");
        adBuilder.title = ad.tracking;
        adBuilder.url = ad.id;
        statusAdLogger.logEventBatched(adBuilder.build());
        StatusAdBufferManager manager = this.downloader.manager;
        StatusAdBufferManager.BufferState state = manager.state;
        boolean moved = false;
        // An ad no longer pending, e.g. removed while downloading, is not made ready and nothing
        // is posted.
        synchronized (state) {
            if (state.pendingAds.remove(ad)) {
                if (state.readyAds.add(ad)) {
                    moved = true;
                }
            }
        }
        if (moved) {
            state.manager.handler.post(new AdReadyRunnable(state, ad));
        }
        manager.onDownloadFinished();
    }

    public final void onDownloadError() {
        StatusAdBufferManager manager = this.downloader.manager;
        // Uses the downloader's own ad, since this callback gets no argument.
        StatusAd ad = this.downloader.ad;
        manager.logger.logAdInvalidated(ad, "download_error");
        StatusAdBufferManager.BufferState state = manager.state;
        boolean removed = false;
        synchronized (state) {
            if (state.pendingAds.remove(ad)) {
                removed = true;
            }
        }
        if (removed) {
            state.manager.handler.post(new DownloadErrorRunnable(state, ad));
        }
        manager.onDownloadFinished();
    }
}
