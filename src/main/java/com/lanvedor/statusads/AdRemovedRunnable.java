/*
 * Runs the buffer manager's onAdRemoved for one ad; RemoveAdRunnable posts it only after the ad
 * left the pending or ready set.
 */
package com.lanvedor.statusads;

final class AdRemovedRunnable implements Runnable {

    private final StatusAdBufferManager.BufferState manager;
    private final StatusAd ad;

    AdRemovedRunnable(StatusAdBufferManager.BufferState state, StatusAd ad) {
        this.manager = state;
        this.ad = ad;
    }

    @Override
    public void run() {
        StatusAdBufferManager.BufferState manager = this.manager;
        StatusAd ad = this.ad;
        manager.manager.onAdRemoved(ad);
    }
}
