/*
 * Applies a batch of (jid, value) pairs to the ranking store as event 5, with every pair stamped
 * with the same time given at construction.
 */
package com.lanvedor.ads;

import android.util.Pair;

import com.lanvedor.jid.Jid;

import java.util.Iterator;
import java.util.List;

public final class BatchUpdateTask implements Runnable {
    private final List pairs;
    private final RankingManager rankingManager;
    private final long time;
    
    public BatchUpdateTask(final RankingManager rankingManager, final List pairs, final long time) {
        this.rankingManager = rankingManager;
        this.pairs = pairs;
        this.time = time;
    }
    
    @Override
    public void run() {
        final RankingManager rankingManager = this.rankingManager;
        final List pairs = this.pairs;
        final long time = this.time;
        final Iterator<Pair<Jid, Double>> iterator = pairs.iterator();
        while (iterator.hasNext()) {
            final Pair<Jid, Double> pair = iterator.next();
            // Each value is added to event 5's counters for that jid with no cap. The applied
            // amount that is returned is dropped, and no normalization row is updated, unlike
            // recordEventAt.
            rankingManager.updateDecay((Jid)pair.first, 5, (double)pair.second, time, null);
        }
    }
}
