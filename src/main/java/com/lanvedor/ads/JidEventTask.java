package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adds one to a ranking event of each chat at one shared time, uncapped, as BatchUpdateTask does
 * for its values: the session tasks' counts that RankingManager.computeScore reads.
 */
class JidEventTask implements Runnable {
    private final RankingManager rankingManager;
    private final List<Jid> jids;
    private final int event;
    private final long time;

    JidEventTask(RankingManager rankingManager, Collection<Jid> jids, int event, long time) {
        this.rankingManager = rankingManager;
        // The session's sets go on changing; the task keeps the chats as they were handed over.
        this.jids = new ArrayList<>(jids);
        this.event = event;
        this.time = time;
    }

    @Override
    public void run() {
        for (Jid jid : jids) {
            rankingManager.updateDecay(jid, event, 1.0d, time, null);
        }
    }
}
