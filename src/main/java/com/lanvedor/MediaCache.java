package com.lanvedor;

/**
 * Process-wide media cache, shared through AppServices.
 */
public final class MediaCache {
    public static final MediaCache instance = new MediaCache();

    public static MediaCache getInstance() {
        return instance;
    }

    /**
     * The size category of media of the given bytes: 0 for none, then 1 below 100 KB, 2 below
     * 1 MB, 3 below 10 MB and 4 above.
     */
    public int categoryFor(long bytes) {
        if (bytes <= 0) {
            return 0;
        }
        return bytes < 100 * 1024 ? 1 : bytes < 1024 * 1024 ? 2 : bytes < 10 * 1024 * 1024 ? 3 : 4;
    }
}
