package com.lanvedor.settings;

/** The media download settings, shared through the web client. */
public final class MediaSettings {
    private static volatile MediaSettings instance;

    public static MediaSettings getInstance() {
        if (instance == null) {
            synchronized (MediaSettings.class) {
                if (instance == null) {
                    instance = new MediaSettings();
                }
            }
        }
        return instance;
    }

    /** Hears of changed media settings. */
    public static final class Callback {
        public static final Callback INSTANCE = new Callback();
    }
}
