package com.lanvedor.util;

import android.os.SystemClock;

/**
 * Adds up the time between start and stop calls. report hands the sum to the log and, when the
 * timer resets on report, starts the count again from zero.
 */
public final class ElapsedTimer {
    private final boolean resetOnReport;
    private long elapsed;
    private long startedAt = -1;

    public ElapsedTimer(boolean resetOnReport) {
        this.resetOnReport = resetOnReport;
    }

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (startedAt >= 0) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public long getElapsed() {
        return startedAt >= 0 ? elapsed + SystemClock.elapsedRealtime() - startedAt : elapsed;
    }

    public void report() {
        Log.i("elapsedtimer/report " + getElapsed());
        if (resetOnReport) {
            elapsed = 0;
            if (startedAt >= 0) {
                startedAt = SystemClock.elapsedRealtime();
            }
        }
    }
}
