/*
 * Posted to the buffer manager's handler once a download moves an ad into the ready set, so
 * onAdReady runs on that handler's thread.
 */
package com.lanvedor.statusads;

final class AdReadyRunnable implements Runnable {

    private final StatusAdBufferManager.BufferState manager;
    private final StatusAd ad;

    AdReadyRunnable(StatusAdBufferManager.BufferState state, StatusAd ad) {
        this.manager = state;
        this.ad = ad;
    }

    @Override
    public void run() {
        StatusAdBufferManager.BufferState manager = this.manager;
        StatusAd ad = this.ad;
        manager.manager.onAdReady(ad);
    }
}
