package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

/**
 * Adds one dispatched metric to the contact's event 5, at the current time, uncapped.
 */
final class MetricTask implements Runnable {
    private final RankingMetricListener listener;
    private final Jid jid;
    private final double value;

    MetricTask(RankingMetricListener listener, Jid jid, double value) {
        this.listener = listener;
        this.jid = jid;
        this.value = value;
    }

    @Override
    public void run() {
        RankingManager manager = listener.rankingManager;
        manager.updateDecay(jid, 5, value, manager.clock.currentTimeMillis(), null);
    }
}
