package com.lanvedor;

/**
 * A screen's picture loads: the callback that is told of a loaded picture.
 */
public final class MediaLoader {
    /** Told of the loaded picture. */
    public interface Callback {
        void onResult(MediaResult result, boolean flag);
    }
}
