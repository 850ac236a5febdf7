/*
 * Holds four values that fade exponentially with time constants of 1, 7, 28 and 84 days, with
 * static helpers that age, add, scale, multiply and divide them component by component. decayed
 * ages all four by the same elapsed time, each under its own window, and ofScore and combined use
 * it to bring stored values up to now before any arithmetic. total then folds the four windows
 * into one figure.
 */
package com.lanvedor.ads;

public final class DecayedValues {
    final double decay1, decay7, decay28, decay84;

    DecayedValues(double d1, double d7, double d28, double d84) {
        decay1 = d1;
        decay7 = d7;
        decay28 = d28;
        decay84 = d84;
    }

    // Exponential decay of v over delta milliseconds with a time constant of decayWindow days
    static double decayValue(double v, double delta, int decayWindow) {
        // A negative delta, meaning lastUpdate lies after now, returns v unchanged instead of
        // letting it grow; one day elapsed gives about 0.368v with window 1 and 0.867v with window
        // 7.
        if (delta < 0) return v;
        return v * Math.exp(-delta / (decayWindow * 24.0 * 60.0 * 60.0 * 1000.0));
    }

    static DecayedValues zero() {
        return new DecayedValues(0, 0, 0, 0);
    }

    static DecayedValues decayed(DecayedValues dv, double delta) {
        return new DecayedValues(decayValue(dv.decay1, delta, 1), decayValue(dv.decay7, delta, 7),
                decayValue(dv.decay28, delta, 28), decayValue(dv.decay84, delta, 84));
    }

    static DecayedValues plus(DecayedValues a, DecayedValues b) {
        return new DecayedValues(a.decay1 + b.decay1, a.decay7 + b.decay7, a.decay28 + b.decay28, a.decay84 + b.decay84);
    }

    static DecayedValues ofScore(RankingScore score, long now) {
        // A null score yields all zeros instead of throwing.
        return score != null ? decayed(new DecayedValues(score.decay1, score.decay7, score.decay28, score.decay84), now - score.lastUpdate) : zero();
    }

    static DecayedValues combined(RankingScore score, StatusRankingAggregateMetric metric, long now) {
        // Either argument being null gives zeros; otherwise the aged score is divided by the aged
        // metric per window, so a zero metric component yields infinity or NaN.
        return score != null && metric != null ? dividedBy(ofScore(score, now),
                metric != null ? decayed(new DecayedValues(metric.decay1, metric.decay7, metric.decay28, metric.decay84), now - metric.lastUpdate) : zero()) : zero();
    }

    static DecayedValues scaled(DecayedValues values, double factor) {
        return new DecayedValues(values.decay1 * factor, values.decay7 * factor, values.decay28 * factor, values.decay84 * factor);
    }

    static DecayedValues dividedBy(DecayedValues a, DecayedValues b) {
        return new DecayedValues(a.decay1 / b.decay1, a.decay7 / b.decay7, a.decay28 / b.decay28, a.decay84 / b.decay84);
    }

    static DecayedValues times(DecayedValues a, DecayedValues b) {
        return new DecayedValues(a.decay1 * b.decay1, a.decay7 * b.decay7, a.decay28 * b.decay28, a.decay84 * b.decay84);
    }

    /**
     * All four windows count equally in the sum.
     */
    final double total() {
        return decay1 + decay7 + decay28 + decay84;
    }
}
