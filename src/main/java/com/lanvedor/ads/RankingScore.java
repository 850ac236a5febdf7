package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

/**
 * One chat's decayed count of one event as of lastUpdate, with time constants of 1, 7, 28 and 84
 * days.
 */
public final class RankingScore {
    public final Jid jid;
    public final int event;
    public final long lastUpdate;
    public final double decay1, decay7, decay28, decay84;

    public RankingScore(Jid jid, int event, long lastUpdate, double decay1, double decay7, double decay28, double decay84) {
        this.jid = jid;
        this.event = event;
        this.lastUpdate = lastUpdate;
        this.decay1 = decay1;
        this.decay7 = decay7;
        this.decay28 = decay28;
        this.decay84 = decay84;
    }
}
