/*
 * Holds a new Random, the FieldStatsLogger given to its constructor and an enabled flag that
 * starts false; a static volatile field can hold a shared instance.
 */
package com.lanvedor.perf.sampling;

import com.lanvedor.fieldstats.FieldStatsLogger;

import java.util.Random;

public class PerfSampler {
    public static volatile PerfSampler instance;

    private final Random random;
    private final FieldStatsLogger stats;
    private boolean enabled = false;

    public PerfSampler(FieldStatsLogger fieldStatsLogger) {
        random = new Random();
        stats = fieldStatsLogger;
    }
}
