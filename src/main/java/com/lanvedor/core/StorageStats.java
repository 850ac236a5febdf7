package com.lanvedor.core;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space of the shared storage that holds the media folders.
 */
public final class StorageStats {
    private StorageStats() {
    }

    public static long getAvailableBytes() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }
}
