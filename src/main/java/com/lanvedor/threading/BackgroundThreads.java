package com.lanvedor.threading;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A shared background thread for short work handed on by the message handlers.
 */
public final class BackgroundThreads {
    public static final Handler shared;

    static {
        HandlerThread thread = new HandlerThread("BackgroundThreads");
        thread.start();
        shared = new Handler(thread.getLooper());
    }

    private BackgroundThreads() {
    }
}
