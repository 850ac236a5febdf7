/*
 * Turns a stored message, found by its key, into one ranking event for its chat. A key with no
 * remote jid, an excluded chat, a message missing from the store, or a type that getEventType maps
 * to null leads to nothing being recorded.
 */
package com.lanvedor.ads;

import com.lanvedor.protocol.ProtocolMessage;

import app.common.util.helpers.StorageFormatter;

public final class ScoreUpdateTask implements Runnable {
    private final ProtocolMessage.MessageKey key;
    private final RankingManager rankingManager;
    
    public ScoreUpdateTask(final RankingManager rankingManager, final ProtocolMessage.MessageKey key) {
        this.rankingManager = rankingManager;
        this.key = key;
    }
    
    @Override
    public void run() {
        final RankingManager rankingManager = this.rankingManager;
        final ProtocolMessage.MessageKey key = this.key;
        if (key.remoteJid != null) {
            if (!StorageFormatter.isExcludedChat(key.remoteJid)) {
                final ProtocolMessage message = rankingManager.messageStore.getMessage(key);
                if (message != null) {
                    final Integer eventType = RankingManager.getEventType(message);
                    if (eventType != null) {
                        // recordEvent stamps the event with the current clock time, not the
                        // message's own time, and also updates the matching normalization row.
                        rankingManager.recordEvent(key.remoteJid, eventType);
                    }
                }
            }
        }
    }
}
