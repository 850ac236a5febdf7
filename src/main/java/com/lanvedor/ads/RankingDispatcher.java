/*
 * Singleton that fans ranking events out to every registered RankingListener: single metrics,
 * batches and flush signals. Each method runs Checks.checkThread before looping, so callers must
 * dispatch from whatever thread that check accepts.
 */
package com.lanvedor.ads;

import com.lanvedor.jid.Jid;
import com.lanvedor.util.Checks;
import com.lanvedor.util.ListenerRegistry;

import java.util.Map;

public final class RankingDispatcher extends ListenerRegistry<RankingListener> {

    public static final RankingDispatcher INSTANCE = new RankingDispatcher();

    final void dispatchMetric(Jid jid, double score) {
        Checks.checkThread();
        for (RankingListener l : listeners)
            l.onMetric(jid, score);
    }

    public final void dispatchMetrics(Map<Jid, Double> metrics) {
        Checks.checkThread();
        for (RankingListener l : listeners)
            l.onMetrics(metrics);
    }

    public final void flush() {
        Checks.checkThread();
        for (RankingListener l : listeners)
            l.onFlush();
    }
}
