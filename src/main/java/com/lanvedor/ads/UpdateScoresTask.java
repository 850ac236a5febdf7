package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

import java.util.Collection;

/** Each chat of a session whose stats gave a valid score (event 3, the secondary ratio's base). */
public final class UpdateScoresTask extends JidEventTask {
    public UpdateScoresTask(RankingManager rankingManager, Collection<Jid> jids, long time) {
        super(rankingManager, jids, 3, time);
    }
}
