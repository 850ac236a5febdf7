/*
 * Tells the message notifier that a message's status changed, with action -1 rather than the 3
 * that a finished download uses to play the message.
 */
package com.lanvedor.media.download;

import com.lanvedor.data.MessageNotifier;
import com.lanvedor.protocol.message.MediaMessage;

/**
 * Tells the message observers that a message's download state changed.
 */
final class MessageDownloadTask implements Runnable {
    private final MessageNotifier notifier;
    private final MediaMessage message;

    MessageDownloadTask(MessageNotifier notifier, MediaMessage message) {
        this.notifier = notifier;
        this.message = message;
    }

    @Override
    public void run() {
        notifier.onStatusUpdated(message, -1);
    }
}
