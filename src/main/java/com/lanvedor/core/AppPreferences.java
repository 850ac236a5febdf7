package com.lanvedor.core;

/**
 * The app's preferences.
 */
public final class AppPreferences {
    private static volatile AppPreferences instance;

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }
}
