/*
 * A message observer that feeds the ranking. Each status change of a message from someone else,
 * while ranking is enabled, becomes an IncomingMessageTask on the manager's executor, so the
 * callback does no ranking work itself.
 */
package com.lanvedor.ads;

import com.lanvedor.AppProps;
import com.lanvedor.data.MessageObserver;
import com.lanvedor.protocol.ProtocolMessage;

public final class RankingMessageObserver extends MessageObserver {
    final RankingManager rankingManager;

    public RankingMessageObserver(final RankingManager rankingManager) {
        super();
        this.rankingManager = rankingManager;
    }
    
    @Override
    public final void onMessageStatusChanged(final ProtocolMessage protocolMessage, final int status) {
        // Only messages from others are queued, and only while ranking is enabled.
        if (!protocolMessage.key.fromMe && AppProps.isRankingEnabled()) {
            this.rankingManager.executor.execute(new IncomingMessageTask(this, protocolMessage));
        }
    }
}
