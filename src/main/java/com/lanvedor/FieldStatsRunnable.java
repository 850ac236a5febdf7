/*
 * Fills a media-view stats event with the number of stored messages for the message's remoteJid
 * and logs it through the view's field stats. The event is dropped when countMessages returns zero
 * or less.
 */
package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;

final class FieldStatsRunnable implements Runnable {
    private final MediaView mediaView;
    private final ProtocolMessage message;
    private final com.lanvedor.fieldstats.events.MediaViewEvent event;

    FieldStatsRunnable(MediaView mediaView, ProtocolMessage message, com.lanvedor.fieldstats.events.MediaViewEvent event) {
        this.mediaView = mediaView;
        this.message = message;
        this.event = event;
    }

    @Override
    public final void run() {
        MediaView mediaView = this.mediaView;
        ProtocolMessage message = this.message;
        com.lanvedor.fieldstats.events.MediaViewEvent event = this.event;
        int messageLength = mediaView.messageStore.countMessages(message.key.remoteJid);
        if (messageLength > 0) {
            event.messageCount = (long) messageLength;
            mediaView.fieldStats.logEvent(event);
        }
    }
}
