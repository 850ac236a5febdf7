package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

import java.util.Collection;

/** Each pending chat marked for retry (event 2, weighed into the primary ratio). */
public final class UpdateRetriedScoresTask extends JidEventTask {
    public UpdateRetriedScoresTask(RankingManager rankingManager, Collection<Jid> jids, long time) {
        super(rankingManager, jids, 2, time);
    }
}
