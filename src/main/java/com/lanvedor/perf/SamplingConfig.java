package com.lanvedor.perf;

/**
 * How often an event is logged: rate events out of every range.
 */
public final class SamplingConfig {
    public final int rate;
    public final int range;

    public SamplingConfig(int rate, int range) {
        this.rate = rate;
        this.range = range;
    }
}
