package com.google.android.exoplayer2.j;

/**
 * Stands in for ExoPlayer 2's player event listener (obfuscated name j.e), which the outside
 * library does not publish to a registry. The stand-in player tells it of state changes and errors.
 */
public interface e {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(Exception error);
}
