/*
 * Keeps the latest aggregate metric per type and event pair, plus a bounded cache of RankingScore
 * arrays per Jid.
 */
package com.lanvedor.ads;

import android.util.LruCache;
import android.util.Pair;

import com.lanvedor.jid.Jid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StatusRankingCache {
    final Map<Pair<Integer, Integer>, StatusRankingAggregateMetric> aggregates = new ConcurrentHashMap<>(10);
    /**
     * Without a sizeOf override each entry counts as one, so at most 1000 Jids are kept, least
     * recently used evicted first.
     */
    public final LruCache<Jid, RankingScore[]> scores = new LruCache<>(1000);
    StatusRankingCache() {}
    final void lookup(StatusRankingAggregateMetric aggregateMetric) {
        // A later metric with the same type and event replaces the earlier one.
        aggregates.put(new Pair<>(aggregateMetric.type, aggregateMetric.event), aggregateMetric);
    }
    public final RankingScore[] scoresFor(Jid jid) {
        // Returns null when the Jid was never stored or has been evicted.
        return scores.get(jid);
    }
}
