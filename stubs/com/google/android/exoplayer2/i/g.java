package com.google.android.exoplayer2.i;

/**
 * Stands in for ExoPlayer 2's default track selector (obfuscated name i.g). The stand-in player
 * plays the one video and audio track that android.media.MediaPlayer picks, so there is nothing
 * to select.
 */
public final class g {
}
