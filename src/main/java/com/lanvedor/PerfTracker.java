package com.lanvedor;

import com.lanvedor.util.Log;

/**
 * Logs how long the app's screens take; event 3 is a chat opening, from the tap in the chat list
 * (the "start_t" extra) to the first message the screen's looper handles.
 */
public final class PerfTracker {
    private static volatile PerfTracker instance;

    public static PerfTracker getInstance() {
        if (instance == null) {
            synchronized (PerfTracker.class) {
                if (instance == null) {
                    instance = new PerfTracker();
                }
            }
        }
        return instance;
    }

    public void logDuration(int event, long millis) {
        Log.i("perf/duration event:" + event + " ms:" + millis);
    }
}
