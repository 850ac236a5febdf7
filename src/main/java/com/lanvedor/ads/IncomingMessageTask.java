/*
 * RankingMessageObserver queues this task on the ranking manager's executor. It maps the message
 * to a ranking event and records that event against the message's chat in the observer's
 * RankingManager.
 */
package com.lanvedor.ads;

import com.lanvedor.protocol.ProtocolMessage;

import app.common.util.helpers.StorageFormatter;

/**
 * Records the event a message from someone else counts as, unless its chat is excluded.
 */
final class IncomingMessageTask implements Runnable {
    private final RankingMessageObserver observer;
    private final ProtocolMessage message;

    IncomingMessageTask(RankingMessageObserver observer, ProtocolMessage message) {
        this.observer = observer;
        this.message = message;
    }

    @Override
    public void run() {
        // A message with no remote chat is dropped before the exclusion check.
        if (message.key.remoteJid != null && !StorageFormatter.isExcludedChat(message.key.remoteJid)) {
            Integer eventType = RankingManager.getEventType(message);
            // A null event type means the message counts as no ranking event, so nothing is
            // recorded.
            if (eventType != null) {
                observer.rankingManager.recordEvent(message.key.remoteJid, eventType);
            }
        }
    }
}
