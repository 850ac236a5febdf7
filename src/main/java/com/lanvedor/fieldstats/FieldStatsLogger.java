package com.lanvedor.fieldstats;

/**
 * The app's field-stats logger, which its users receive at start.
 */
public final class FieldStatsLogger {
    private static volatile FieldStatsLogger instance;

    public static FieldStatsLogger getInstance() {
        if (instance == null) {
            synchronized (FieldStatsLogger.class) {
                if (instance == null) {
                    instance = new FieldStatsLogger();
                }
            }
        }
        return instance;
    }

    /** Logs one event; the sampling is the server's to apply. */
    public void log(Object event, com.lanvedor.perf.SamplingConfig sampling) {
        logEvent(event);
    }

    /** Logs one event. */
    public void logEvent(Object event) {
        com.lanvedor.util.Log.i("fieldstats/" + event);
    }
}
