/*
 * Mirrors system UI visibility changes into the MediaView for the active player. It also tells
 * every other player's control view whether the system UI was shown or hidden. Events are ignored
 * while this player is not active.
 */
package com.lanvedor;

import android.os.Build;
import android.view.View;

import com.lanvedor.videoplayback.ExoPlaybackControlView;

/**
 * Listener for system UI visibility changes that also updates the
 * controls of the other players.
 */
final class PlaybackSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    private final MediaView mediaView;
    private final com.lanvedor.videoplayback.ActivityVideoPlayer player;
    private final ExoPlaybackControlView controlView;

    PlaybackSystemUiListener(MediaView mediaView, com.lanvedor.videoplayback.ActivityVideoPlayer player, ExoPlaybackControlView controlView) {
        this.mediaView = mediaView;
        this.player = player;
        this.controlView = controlView;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        MediaView mediaView = this.mediaView;
        com.lanvedor.videoplayback.ActivityVideoPlayer player = this.player;
        ExoPlaybackControlView controlView = this.controlView;

        if (player.active) {
            // A cleared SYSTEM_UI_FLAG_FULLSCREEN bit means the system bars are showing.
            // setUiVisible gets false as its second argument here, while the click handlers pass
            // true.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                mediaView.setUiVisible(true, false);
                for (com.lanvedor.videoplayback.ActivityVideoPlayer pl : mediaView.videoPlayers.values()) {
                    // The player that received the event is skipped, and players whose control
                    // view is null are passed over.
                    if (pl != player) {
                        if (pl.controlView != null)
                            pl.controlView.onSystemUiShown();
                    }
                }
                // Below API 19 the controls are shown explicitly when not already visible, then
                // hidden after 3000 ms.
                if (Build.VERSION.SDK_INT < 19 && controlView.getVisibility() != View.VISIBLE) {
                    // Show the controls and hide them again after a short timeout
                    controlView.show();
                    controlView.hideAfter(3000);
                }
            } else {
                mediaView.setUiVisible(false, false);
                for (com.lanvedor.videoplayback.ActivityVideoPlayer pl : mediaView.videoPlayers.values()) {
                    if (pl != player) {
                        if (pl.controlView != null)
                            pl.controlView.onSystemUiHidden();
                    }
                }
            }
        }
    }
}
