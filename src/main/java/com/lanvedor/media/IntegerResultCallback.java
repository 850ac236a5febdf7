/*
 * Callback that passes an Integer result to ResultDispatcher, with an IntegerResultHandler built
 * around the manager's dispatcher.
 */
package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.util.Callback;

final class IntegerResultCallback implements Callback {
    private final MediaTransferManager manager;
    private final TransferListener listener;

    IntegerResultCallback(MediaTransferManager manager, TransferListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        MediaTransferManager manager = this.manager;
        TransferListener listener = this.listener;
        Integer num = (Integer) value;
        ResultDispatcher dispatcher = manager.dispatcher;
        // Unlike the boolean and string callbacks, messages are dispatched only when
        // dispatchIntegerResult returns true. All of the listener's messages then go to
        // messagesCallback, not just the pending ones.
        if (ResultDispatcher.dispatchIntegerResult(num, listener, new IntegerResultHandler(dispatcher))) {
            listener.dispatchAll(manager.messagesCallback);
        }
    }
}
