/*
 * Adds a jid to the manager's pending set and records one occurrence of event 8 for it at the
 * current clock time. Recording the event also updates the matching normalization row.
 */
package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

public final class MarkContactTask implements Runnable {
    private final Jid jid;
    private final RankingManager rankingManager;
    
    public MarkContactTask(final RankingManager rankingManager, final Jid jid) {
        this.rankingManager = rankingManager;
        this.jid = jid;
    }
    
    @Override
    public void run() {
        final RankingManager rankingManager = this.rankingManager;
        final Jid jid = this.jid;
        rankingManager.pendingJids.add(jid);
        rankingManager.recordEvent(jid, 8);
    }
}
