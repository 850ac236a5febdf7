package com.lanvedor;

import android.view.View;

import com.lanvedor.videoplayback.ExoPlaybackControlView;

/** Listen for {@link com.lanvedor.videoplayback.ExoPlaybackControlView} visibility changes */
final class PlaybackControlVisibilityListener implements ExoPlaybackControlView.VisibilityListener {
    private final MediaView mediaView;
    private final com.lanvedor.videoplayback.ActivityVideoPlayer player;

    PlaybackControlVisibilityListener(MediaView mediaView, com.lanvedor.videoplayback.ActivityVideoPlayer player) {
        this.mediaView = mediaView;
        this.player = player;
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        MediaViewBase mediaView = this.mediaView;
        com.lanvedor.videoplayback.ActivityVideoPlayer player = this.player;
        if (player.active) {
            // True when the fullscreen flag is clear, which means the system bars are currently
            // showing.
            boolean my_hide = (mediaView.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
            // The system UI is changed only when it disagrees with the controls. When both already
            // match, no call is made, and other visibility values are ignored.
            if (visibility == View.VISIBLE && !my_hide) {
                // Own controls are shown, so also bring up the system UI
                mediaView.setUiVisible(true, true);
            } else if (visibility == View.INVISIBLE && my_hide) {
                // Own controls are hidden, so also hide the system UI
                mediaView.setUiVisible(false, true);
            }
        }
    }
}
