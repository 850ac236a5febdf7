/*
 * Callback that hands a TranscodeResult to ResultDispatcher, with a TranscodeResultHandler built
 * around the manager's dispatcher.
 */
package com.lanvedor.media;

import com.lanvedor.TransferListener;
import com.lanvedor.media.transcode.TranscodeResult;
import com.lanvedor.util.Callback;

final class TranscodeResultCallback implements Callback {
    private final MediaTransferManager manager;
    private final TransferListener listener;

    TranscodeResultCallback(MediaTransferManager manager, TransferListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void accept(Object value) {
        MediaTransferManager manager = this.manager;
        TransferListener listener = this.listener;
        TranscodeResult transcodeResult = (TranscodeResult) value;
        ResultDispatcher dispatcher = manager.dispatcher;
        ResultDispatcher.dispatchTranscodeResult(transcodeResult, listener, new TranscodeResultHandler(dispatcher));
        // Only the listener's pending messages go to messagesCallback here, whereas
        // TranscodeCompleteCallback sends all messages to a progress-clearing callback.
        listener.dispatchPending(manager.messagesCallback);
    }
}
