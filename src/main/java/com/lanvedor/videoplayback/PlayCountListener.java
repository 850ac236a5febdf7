/*
 * Play listener that adds one to the activity player's playCount each time onPlay fires.
 */
package com.lanvedor.videoplayback;

final class PlayCountListener implements ExoPlaybackControlView.PlayListener {
    private final ActivityVideoPlayer player;

    PlayCountListener(ActivityVideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPlay() {
        player.playCount++;
    }
}
