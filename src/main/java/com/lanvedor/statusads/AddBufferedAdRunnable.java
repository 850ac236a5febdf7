/*
 * Tells the buffer manager's listeners about one ad by dispatching a BufferedAdAction, then calls
 * refill, so listeners get the action before refilling starts.
 */
package com.lanvedor.statusads;

public final class AddBufferedAdRunnable implements Runnable {

    private final StatusAdBufferManager.BufferState manager;
    private final StatusAd ad;

    public AddBufferedAdRunnable(StatusAdBufferManager.BufferState manager, StatusAd ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void run() {
        StatusAdBufferManager.BufferState manager = this.manager;
        StatusAd ad = this.ad;
        StatusAdBufferManager statusAdBufferManager = manager.manager;
        statusAdBufferManager.listeners.dispatch(statusAdBufferManager.new BufferedAdAction(ad));
        statusAdBufferManager.refill();
    }
}
