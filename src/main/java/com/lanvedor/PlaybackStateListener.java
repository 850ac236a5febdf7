/*
 * Keeps the window and placeholder views in step with a video player's state. The screen stays on
 * only while the player is ready and playing. The placeholder and photo are hidden once ready, and
 * the photo returns when the player goes idle, unless the content is audio only.
 */
package com.lanvedor;

import android.view.View;
import android.view.WindowManager;

final class PlaybackStateListener implements com.lanvedor.videoplayback.VideoPlayer.ProgressListener {
    private final MediaView mediaView;
    private final View placeholder;
    private final PhotoView photoView;
    private final boolean audioOnly;

    PlaybackStateListener(MediaView mediaView, View placeholder, PhotoView photoView, boolean audioOnly) {
        this.mediaView = mediaView;
        this.placeholder = placeholder;
        this.photoView = photoView;
        this.audioOnly = audioOnly;
    }

    @Override
    public final void onProgress(boolean playWhenReady, int playbackState) {
        MediaView mediaView = this.mediaView;
        View placeholder = this.placeholder;
        PhotoView photoView = this.photoView;
        boolean audioOnly = this.audioOnly;
        // state 3: ready
        if (playbackState == 3 && playWhenReady) {
            mediaView.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mediaView.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Visibility and alpha are set together in both branches, so the photo view is either gone
        // and transparent or visible and opaque.
        if (playbackState == 3) {
            placeholder.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
            photoView.setAlpha(0.0f);
            if (playWhenReady && !mediaView.uiVisible) {
                // Navigation is hidden only while playing with the UI hidden, and only where
                // canHideNavigation is set. The flag is added only if absent, which avoids
                // redundant setSystemUiVisibility calls.
                if (MediaViewBase.canHideNavigation && (mediaView.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    mediaView.getWindow().getDecorView().setSystemUiVisibility(
                            mediaView.getWindow().getDecorView().getSystemUiVisibility()
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        } else if (playbackState == 1 && !audioOnly) {
            // state 1: idle
            photoView.setVisibility(View.VISIBLE);
            photoView.setAlpha(1.0f);
        }
    }
}
