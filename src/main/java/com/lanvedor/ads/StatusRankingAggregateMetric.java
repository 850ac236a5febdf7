/*
 * Immutable record of one aggregate ranking metric identified by type and event, carrying its last
 * update time and four decayed values. DecayedValues subtracts lastUpdate from the current time in
 * milliseconds and ages these values before dividing scores by them.
 */
package com.lanvedor.ads;

public final class StatusRankingAggregateMetric {
    public final int type, event;
    public final long lastUpdate;
    public final double decay1, decay7, decay28, decay84;

    public StatusRankingAggregateMetric(int t, int e, long l, double d1, double d7, double d28, double d84) {
        type = t;
        event = e;
        lastUpdate = l;
        decay1 = d1;
        decay7 = d7;
        decay28 = d28;
        decay84 = d84;
    }

    @Override
    public final boolean equals(Object other) {
        // Also rejects null, since instanceof is false for it.
        if (!(other instanceof StatusRankingAggregateMetric)) return false;
        StatusRankingAggregateMetric o = (StatusRankingAggregateMetric) other;
        // Doubles are compared with ==, so a metric holding NaN never equals itself while 0.0 and
        // -0.0 compare equal.
        return type == o.type && event == o.event && lastUpdate == o.lastUpdate && decay1 == o.decay1
                && decay7 == o.decay7 && decay28 == o.decay28 && decay84 == o.decay84;
    }

    @Override
    public final String toString() {
        return "StatusRankingAggregateMetric{" +
                "type='" + type + '\'' +
                ", event=" + event +
                ", lastUpdate=" + lastUpdate +
                ", decay1=" + decay1 +
                ", decay7=" + decay7 +
                ", decay28=" + decay28 +
                ", decay84=" + decay84 +
                '}';
    }
}
