/*
 * Callback that forwards an AtomicInteger result and the captured TransferListener to
 * ResultDispatcher.dispatchCountResult. The value passed to accept must be an AtomicInteger, or
 * the cast throws ClassCastException.
 */
package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.util.Callback;

import java.util.concurrent.atomic.AtomicInteger;

final class AtomicIntegerCallback implements Callback {
    private final MediaTransferManager manager;
    private final TransferListener listener;

    AtomicIntegerCallback(MediaTransferManager manager, TransferListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        TransferListener listener = this.listener;
        ResultDispatcher.dispatchCountResult((AtomicInteger) value, listener);
    }
}
