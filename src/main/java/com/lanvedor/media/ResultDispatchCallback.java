/*
 * Callback that forwards a TransferResult and the captured listener to the manager's dispatcher.
 * Unlike the other result callbacks here, it calls an instance method on the dispatcher, builds no
 * handler and triggers no message dispatch afterwards.
 */
package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.media.model.TransferResult;
import com.lanvedor.util.Callback;

final class ResultDispatchCallback implements Callback {
    private final MediaTransferManager manager;
    private final TransferListener listener;

    ResultDispatchCallback(MediaTransferManager manager, TransferListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        MediaTransferManager manager = this.manager;
        TransferListener listener = this.listener;
        TransferResult transferResult = (TransferResult) value;
        manager.dispatcher.dispatchTransferResult(transferResult, listener);
    }
}
