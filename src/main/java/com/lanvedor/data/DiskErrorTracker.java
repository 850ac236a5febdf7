package com.lanvedor.data;

import com.lanvedor.util.Log;

/**
 * Records the disk errors the store meets, by the code of the place that met them. Created at the
 * app's start.
 */
public final class DiskErrorTracker {
    public static volatile DiskErrorTracker instance;
    private int errorCount;

    public synchronized void report(int code) {
        errorCount++;
        Log.w("msgstore/diskerror code:" + code + " count:" + errorCount);
    }
}
