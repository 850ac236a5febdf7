package com.lanvedor;

/**
 * Process-wide media cache, shared through AppServices.
 */
public final class MediaCache {
    public static final MediaCache instance = new MediaCache();

    public static MediaCache getInstance() {
        return instance;
    }
}
