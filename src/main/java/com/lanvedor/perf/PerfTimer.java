package com.lanvedor.perf;

import android.os.SystemClock;

/**
 * Measures one span of work in milliseconds.
 */
public final class PerfTimer {
    private long startMs;
    public long durationMs;

    public void start() {
        startMs = SystemClock.elapsedRealtime();
    }

    public void stop() {
        durationMs = SystemClock.elapsedRealtime() - startMs;
    }
}
