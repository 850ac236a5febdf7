/*
 * Callback that hands a Boolean result to ResultDispatcher, with a BooleanResultHandler built
 * around the manager's dispatcher. It then has the listener dispatch its pending messages through
 * the manager's messagesCallback.
 */
package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.util.Callback;

final class BooleanResultCallback implements Callback {
    private final MediaTransferManager manager;
    private final TransferListener listener;

    BooleanResultCallback(MediaTransferManager manager, TransferListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        MediaTransferManager manager = this.manager;
        TransferListener listener = this.listener;
        Boolean bool = (Boolean) value;
        ResultDispatcher dispatcher = manager.dispatcher;
        ResultDispatcher.dispatchBooleanResult(bool, listener, new BooleanResultHandler(dispatcher));
        // Runs after the dispatch, so pending messages are handed on only once the boolean result
        // has been processed.
        listener.dispatchPending(manager.messagesCallback);
    }
}
