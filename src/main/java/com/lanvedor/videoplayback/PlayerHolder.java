/*
 * Immutable holder that wraps one ActivityVideoPlayer so it can be passed around.
 */
package com.lanvedor.videoplayback;

public final class PlayerHolder {
    public final ActivityVideoPlayer player;

    public PlayerHolder(ActivityVideoPlayer watchingPlayer) {
        this.player = watchingPlayer;
    }
}
