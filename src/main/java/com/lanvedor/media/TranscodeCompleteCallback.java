/*
 * Callback that hands a TranscodeCompletion to ResultDispatcher, with a TranscodeCompletionHandler
 * built around the manager's dispatcher. It then has the listener dispatch all its messages to a
 * MessageRemovalCallback instead of messagesCallback, so each dispatched message has its tracked
 * progress set to -1.
 */
package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.media.transcode.TranscodeCompletion;
import com.lanvedor.util.Callback;

final class TranscodeCompleteCallback implements Callback {
    private final MediaTransferManager manager;
    private final TransferListener listener;

    TranscodeCompleteCallback(MediaTransferManager manager, TransferListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        MediaTransferManager manager = this.manager;
        TransferListener listener = this.listener;
        TranscodeCompletion completion = (TranscodeCompletion) value;
        ResultDispatcher dispatcher = manager.dispatcher;
        ResultDispatcher.dispatchTranscodeCompletion(completion, listener, new TranscodeCompletionHandler(dispatcher));
        listener.dispatchAll(new MessageRemovalCallback(manager));
    }
}
