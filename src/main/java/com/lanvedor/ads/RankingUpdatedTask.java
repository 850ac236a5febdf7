package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

import java.util.Map;

/**
 * Hands freshly computed scores on to the upload, which sends them if the order changed.
 */
final class RankingUpdatedTask implements Runnable {
    private final RankingManager rankingManager;
    private final Map<Jid, Double> scores;

    RankingUpdatedTask(RankingManager rankingManager, Map<Jid, Double> scores) {
        this.rankingManager = rankingManager;
        this.scores = scores;
    }

    @Override
    public void run() {
        RankingManager.sendScoresIfChanged(rankingManager, scores);
    }
}
