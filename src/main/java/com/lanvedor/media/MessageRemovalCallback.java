/*
 * Callback that sets the tracked progress of the MediaMessage it receives to -1 through the
 * manager's progressTracker. TranscodeCompleteCallback applies it to each message the listener
 * dispatches.
 */
package com.lanvedor.media;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Callback;

final class MessageRemovalCallback implements Callback {
    private final MediaTransferManager manager;

    MessageRemovalCallback(MediaTransferManager manager) {
        this.manager = manager;
    }

    @Override
    public final void accept(Object unused) {
        MediaTransferManager manager = this.manager;
        manager.progressTracker.setProgress((MediaMessage) unused, -1);
    }
}
