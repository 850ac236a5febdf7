/*
 * Receives single and batched metric callbacks and queues each one on the manager's executor as a
 * task, so the calling thread does no ranking work itself.
 */
package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

import java.util.Map;

public final class RankingMetricListener extends RankingListener {
    final RankingManager rankingManager;

    public RankingMetricListener(final RankingManager rankingManager) {
        super();
        this.rankingManager = rankingManager;
    }
    
    @Override
    public final void onMetric(final Jid jid, final double n) {
        this.rankingManager.executor.execute(new MetricTask(this, jid, n));
    }
    
    @Override
    public final void onMetrics(final Map<Jid, Double> map) {
        this.rankingManager.executor.execute(new MetricsTask(this, map));
    }
}
