/*
 * Lazily creates one shared holder of a directory, a handler and a connection provider, copied at
 * construction from DataConfig.instance and StorageContext.getInstance(). The fields never change
 * after that.
 */
package com.lanvedor.data;

import android.os.Handler;

import java.io.File;

public class MediaDirectory {
    private static volatile MediaDirectory instance;
    public final File directory;
    private final Handler handler;
    private final ConnectionProvider connectionProvider;

    private MediaDirectory(DataConfig dataConfig, StorageContext storageContext) {
        handler = dataConfig.handler;
        directory = storageContext.directory;
        connectionProvider = storageContext.connectionProvider;
    }

    public static MediaDirectory getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the synchronized block
        // see the fully built instance.
        if (instance == null) {
            synchronized (MediaDirectory.class) {
                if (instance == null) {
                    instance = new MediaDirectory(
                            DataConfig.instance,
                            StorageContext.getInstance()
                    );
                }
            }
        }
        return instance;
    }
}
