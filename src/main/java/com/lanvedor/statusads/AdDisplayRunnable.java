/*
 * Runnable that hands one ad to the buffer manager's onAdReady, reaching the manager through the
 * BufferState it was built with.
 */
package com.lanvedor.statusads;

final class AdDisplayRunnable implements Runnable {

    private final StatusAdBufferManager.BufferState manager;
    private final StatusAd ad;

    AdDisplayRunnable(StatusAdBufferManager.BufferState state, StatusAd ad) {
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
