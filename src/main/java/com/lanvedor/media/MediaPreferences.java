/*
 * Holds one lazily created MediaPreferences, built under the class lock with double-checked
 * locking on a volatile field; the class declares no other state.
 */
package com.lanvedor.media;

/**
 * Media settings handed to the media downloads.
 */
public final class MediaPreferences {
    private static volatile MediaPreferences instance;

    public static MediaPreferences getInstance() {
        if (instance == null) {
            synchronized (MediaPreferences.class) {
                if (instance == null) {
                    instance = new MediaPreferences();
                }
            }
        }
        return instance;
    }
}
