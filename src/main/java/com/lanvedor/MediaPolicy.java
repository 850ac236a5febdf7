package com.lanvedor;

/**
 * The rules on which media may be fetched; the media downloads are given it.
 */
public final class MediaPolicy {
    private static volatile MediaPolicy instance;

    public static MediaPolicy getInstance() {
        if (instance == null) {
            synchronized (MediaPolicy.class) {
                if (instance == null) {
                    instance = new MediaPolicy();
                }
            }
        }
        return instance;
    }
}
