/*
 * Mirrors the fullscreen bit of system UI visibility changes into MediaView.setUiVisible for one
 * player, acting only while that player is active. Unlike PlaybackSystemUiListener, it leaves
 * other players' controls untouched.
 */
package com.lanvedor;

import android.view.View;

/** Listener for playback-related system UI visibility changes */
final class PlaybackUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private final MediaView mediaView;
    private final com.lanvedor.videoplayback.ActivityVideoPlayer player;

    PlaybackUiVisibilityListener(MediaView mediaView, com.lanvedor.videoplayback.ActivityVideoPlayer player) {
        this.mediaView = mediaView;
        this.player = player;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        MediaViewBase mediaView = this.mediaView;
        com.lanvedor.videoplayback.ActivityVideoPlayer player = this.player;
        if (player.active) {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                // Passing false as the second argument matches the other system UI listener.
                mediaView.setUiVisible(true, false);
            } else {
                mediaView.setUiVisible(false, false);
            }
        }
    }
}
