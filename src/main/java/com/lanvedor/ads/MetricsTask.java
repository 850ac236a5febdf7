/*
 * RankingMetricListener.onMetrics creates this task, and it runs on the manager's executor. It
 * turns the map into a list of (chat, value) pairs and runs a BatchUpdateTask inline with the
 * current clock time.
 */
package com.lanvedor.ads;

import android.util.Pair;

import com.lanvedor.jid.Jid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adds a batch of dispatched metrics to event 5, all at one time.
 */
final class MetricsTask implements Runnable {
    private final RankingMetricListener listener;
    private final Map<Jid, Double> metrics;

    MetricsTask(RankingMetricListener listener, Map<Jid, Double> metrics) {
        this.listener = listener;
        this.metrics = metrics;
    }

    @Override
    public void run() {
        RankingManager manager = listener.rankingManager;
        // The map is read when the task runs on the executor, not when the callback queued it.
        List<Pair<Jid, Double>> pairs = new ArrayList<>();
        for (Map.Entry<Jid, Double> entry : metrics.entrySet()) {
            pairs.add(Pair.create(entry.getKey(), entry.getValue()));
        }
        // run() is called directly instead of being queued again, so the whole batch finishes
        // inside this task.
        new BatchUpdateTask(manager, pairs, manager.clock.currentTimeMillis()).run();
    }
}
