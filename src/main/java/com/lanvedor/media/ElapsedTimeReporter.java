/*
 * Runnable that MessageSendCallback posts onto the manager's uiHandler. When run, it logs a
 * transfer event for the media message together with the time that has passed since the message's
 * timestamp, read from the manager's clock.
 */
package com.lanvedor.media;

import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.MediaMessage;

final class ElapsedTimeReporter implements Runnable {
    private final MediaTransferManager manager;
    private final MediaMessage message;

    ElapsedTimeReporter(MediaTransferManager manager, MediaMessage message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void run() {
        MediaTransferManager manager = this.manager;
        ProtocolMessage message = this.message;
        // Elapsed time is clock.currentTimeMillis() minus the message timestamp, e.g. now 5000
        // and timestamp 3200 log 1800.
        manager.eventLogger.logTransfer(message, 6, 1, manager.clock.currentTimeMillis() - message.timestamp, true);
    }
}
