package com.lanvedor.videoplayback;

import android.content.Context;

/**
 * Builds the player behind one ActivityVideoPlayer.
 */
public interface PlayerFactory {
    com.google.android.exoplayer2.v createPlayer(Context context, com.google.android.exoplayer2.i.g trackSelector);
}
