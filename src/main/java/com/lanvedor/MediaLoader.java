package com.lanvedor;

/**
 * Loads a picture for a screen; its callback gets the result.
 */
public final class MediaLoader {
    private MediaLoader() {
    }

    /** Told of the loaded result; the flag tells whether it came from a cache. */
    public interface Callback {
        void onResult(MediaResult result, boolean cached);
    }
}
