/*
 * Recomputes scores for every contact entry with a non-empty name once the last refresh is more
 * than five minutes old, then posts a copy of all scores for delivery. The refreshing flag is
 * cleared at the end of every run, stale or not, so scheduleRefresh can queue the next refresh.
 */
package com.lanvedor.ads;

import android.text.TextUtils;

import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

final class RefreshTask implements Runnable {
    private final RankingManager rankingManager;
    
    RefreshTask(final RankingManager rankingManager) {
        this.rankingManager = rankingManager;
    }
    
    @Override
    public void run() {
        final RankingManager rankingManager = this.rankingManager;
        final long now = rankingManager.clock.currentTimeMillis();
        // Staleness is checked again here, because a refresh queued while enabled was true may run
        // after another has already finished.
        if (rankingManager.isStale(now)) {
            rankingManager.threadPool.post(rankingManager.statusListener::notifyObservers);
            final HashSet<Jid> set = new HashSet<Jid>();
            final Iterator<Contact> iterator = rankingManager.chatStore.getContactEntries().iterator();
            while (iterator.hasNext()) {
                final Contact entry = iterator.next();
                if (!TextUtils.isEmpty((CharSequence)entry.name)) {
                    set.add(entry.jid);
                }
            }
            rankingManager.refreshScores(set, now);
            // lastUpdate is set only after the scores are written, and enabled is cleared, so
            // later scheduleRefresh calls depend on staleness and the refreshing flag.
            rankingManager.lastUpdate.set(now);
            rankingManager.enabled = false;
            // The copy includes jids scored earlier by updateScore, not only this contact set.
            final HashMap<Jid, Double> computeScores = new HashMap<Jid, Double>(rankingManager.scores);
            rankingManager.threadPool.post(new RankingUpdatedTask(rankingManager, computeScores));
        }
        rankingManager.refreshing = false;
    }
}
