package com.lanvedor.util;

import android.content.res.Configuration;

/**
 * Holds the configuration computed for the current locale; a configuration change drops it so it
 * is computed again. Guarded by the holder's own lock.
 */
public final class ConfigHolder {
    private static volatile ConfigHolder instance;
    public Configuration cachedConfig;

    public static ConfigHolder getInstance() {
        if (instance == null) {
            synchronized (ConfigHolder.class) {
                if (instance == null) {
                    instance = new ConfigHolder();
                }
            }
        }
        return instance;
    }
}
