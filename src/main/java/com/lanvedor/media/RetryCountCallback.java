/*
 * Callback that passes an Integer retry count to ResultDispatcher, with a RetryCountHandler built
 * around the manager's dispatcher. It then always has the listener dispatch all its messages to
 * messagesCallback, whereas IntegerResultCallback does so only on a true result.
 */
package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.util.Callback;

final class RetryCountCallback implements Callback {
    private final MediaTransferManager manager;
    private final TransferListener listener;

    RetryCountCallback(MediaTransferManager manager, TransferListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        MediaTransferManager manager = this.manager;
        TransferListener listener = this.listener;
        Integer num = (Integer) value;
        ResultDispatcher dispatcher = manager.dispatcher;
        ResultDispatcher.dispatchRetryCount(num, listener, new RetryCountHandler(dispatcher));
        listener.dispatchAll(manager.messagesCallback);
    }
}
