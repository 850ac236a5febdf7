/*
 * Callback base whose hooks all default to doing nothing, so subclasses override only what they
 * need.
 */
package com.lanvedor.ads;

import com.lanvedor.jid.Jid;

import java.util.Map;

public abstract class RankingListener {
    public void onMetric(Jid jid, double score) {}
    public void onMetrics(Map<Jid, Double> metrics) {}
    public void onFlush() {}
}
