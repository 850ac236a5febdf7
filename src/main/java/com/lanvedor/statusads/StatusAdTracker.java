package com.lanvedor.statusads;

/**
 * Process-wide tracker of the status ads, handed to the ad buffer at its creation.
 */
public final class StatusAdTracker {
    private static volatile StatusAdTracker instance;

    public static StatusAdTracker getInstance() {
        if (instance == null) {
            synchronized (StatusAdTracker.class) {
                if (instance == null) {
                    instance = new StatusAdTracker();
                }
            }
        }
        return instance;
    }
}
