/*
 * Callback that hands a String result to ResultDispatcher, with a StringResultHandler built around
 * the manager's dispatcher. It then has the listener dispatch only its pending messages to
 * messagesCallback, as BooleanResultCallback and TranscodeResultCallback do.
 */
package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.util.Callback;

final class StringUploadCallback implements Callback {
    private final MediaTransferManager manager;
    private final TransferListener listener;

    StringUploadCallback(MediaTransferManager manager, TransferListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        MediaTransferManager manager = this.manager;
        TransferListener listener = this.listener;
        String str = (String) value;
        ResultDispatcher dispatcher = manager.dispatcher;
        ResultDispatcher.dispatchStringResult(str, listener, new StringResultHandler(dispatcher));
        listener.dispatchPending(manager.messagesCallback);
    }
}
