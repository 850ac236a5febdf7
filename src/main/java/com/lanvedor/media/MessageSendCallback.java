/*
 * Callback that, once ResultDispatcher.isReady reports the captured message ready, sets its
 * progress to -1. It then posts an ElapsedTimeReporter to the manager's uiHandler, so the
 * elapsed-time event is logged on that handler's thread. The accepted value is ignored.
 */
package com.lanvedor.media;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Callback;

final class MessageSendCallback implements Callback {
    private final MediaTransferManager manager;
    private final MediaMessage message;

    MessageSendCallback(MediaTransferManager manager, MediaMessage message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void accept(Object unused) {
        MediaTransferManager manager = this.manager;
        MediaMessage message = this.message;
        if (ResultDispatcher.isReady(message, false)) {
            manager.progressTracker.setProgress(message, -1);
            manager.uiHandler.post(new ElapsedTimeReporter(manager, message));
        }
    }
}
