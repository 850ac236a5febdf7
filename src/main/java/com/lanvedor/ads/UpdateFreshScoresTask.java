package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

import java.util.Collection;

/** Each pending chat neither failed nor retried (event 12, the primary ratio's first part). */
public final class UpdateFreshScoresTask extends JidEventTask {
    public UpdateFreshScoresTask(RankingManager rankingManager, Collection<Jid> jids, long time) {
        super(rankingManager, jids, 12, time);
    }
}
