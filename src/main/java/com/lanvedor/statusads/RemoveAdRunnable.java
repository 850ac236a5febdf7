/*
 * Drops one ad from the buffer state and, if it was there, has the manager announce the removal on
 * its handler.
 */
package com.lanvedor.statusads;

final class RemoveAdRunnable implements Runnable {

    private final StatusAdBufferManager manager;
    private final StatusAd ad;

    RemoveAdRunnable(StatusAdBufferManager manager, StatusAd ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void run() {
        StatusAdBufferManager manager = this.manager;
        StatusAd ad = this.ad;
        StatusAdBufferManager.BufferState state = manager.state;
        boolean removed = false;
        // Both sets are checked under the state lock, since the ad may be in either; an ad found
        // in neither posts nothing.
        synchronized (state) {
            if (state.pendingAds.remove(ad)) {
                removed = true;
            }
            if (state.readyAds.remove(ad)) {
                removed = true;
            }
        }
        if (removed) {
            state.manager.handler.post(new AdRemovedRunnable(state, ad));
        }
    }
}
