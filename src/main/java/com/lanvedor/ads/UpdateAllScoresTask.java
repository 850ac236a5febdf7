package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

import java.util.Collection;

/** Each chat pending at the session's upload (event 1, the primary ratio's base and the volume). */
public final class UpdateAllScoresTask extends JidEventTask {
    public UpdateAllScoresTask(RankingManager rankingManager, Collection<Jid> jids, long time) {
        super(rankingManager, jids, 1, time);
    }
}
