package com.lanvedor.ads;

import android.util.Pair;

import com.lanvedor.jid.Jid;

import java.util.List;

/**
 * Adds each chat's positive session score to event 4 (the secondary ratio's first part) at one
 * shared time, uncapped, as BatchUpdateTask adds the ratios to event 5.
 */
public final class UpdateDecayTask implements Runnable {
    private final RankingManager rankingManager;
    private final List<Pair<Jid, Double>> pairs;
    private final long time;

    public UpdateDecayTask(RankingManager rankingManager, List pairs, long time) {
        this.rankingManager = rankingManager;
        this.pairs = pairs;
        this.time = time;
    }

    @Override
    public void run() {
        for (Pair<Jid, Double> pair : pairs) {
            rankingManager.updateDecay(pair.first, 4, pair.second, time, null);
        }
    }
}
