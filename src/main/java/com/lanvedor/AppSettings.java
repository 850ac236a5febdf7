package com.lanvedor;

/**
 * The app's settings as the media downloads are given them.
 */
public final class AppSettings {
    private static volatile AppSettings instance;

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /** Whether the chat's media gallery is off; no setting of the app turns it off. */
    public boolean isGalleryDisabled() {
        return false;
    }
}
