/*
 * Posted after a failed download took an ad out of the pending set; it logs the removal, notifies
 * listeners and refills the buffer.
 */
package com.lanvedor.statusads;

import com.lanvedor.util.Log;

final class DownloadErrorRunnable implements Runnable {

    private final StatusAdBufferManager.BufferState manager;
    private final StatusAd ad;

    DownloadErrorRunnable(StatusAdBufferManager.BufferState state, StatusAd ad) {
        this.manager = state;
        this.ad = ad;
    }

    @Override
    public void run() {
        StatusAdBufferManager.BufferState manager = this.manager;
        StatusAd ad = this.ad;
        StatusAdBufferManager statusAdBufferManager = manager.manager;
        Log.i("StatusAdBufferManager/onDownloadErrorAdRemoved ad=" + ad);
        // Listeners get the same action type that AddBufferedAdRunnable dispatches.
        statusAdBufferManager.listeners.dispatch(statusAdBufferManager.new BufferedAdAction(ad));
        statusAdBufferManager.refill();
    }
}
