package com.lanvedor.videoplayback;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Playback controls over an ActivityVideoPlayer: one play button. A tap starts the player and
 * tells the play listener.
 */
public class ExoPlaybackControlView extends FrameLayout {
    public final ImageButton playButton;
    public PlayListener playListener;
    VideoPlayer player;

    public ExoPlaybackControlView(Context context) {
        super(context);
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        playButton.setOnClickListener(v -> {
            if (player != null) {
                player.start();
            }
            if (playListener != null) {
                playListener.onPlay();
            }
        });
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    public interface PlayListener {
        void onPlay();
    }

    // Showing and hiding the controls, which the media viewer follows (D8).

    public VisibilityListener visibilityListener;
    private final Runnable hideRunnable = this::hide;

    /** Hears when the controls are shown (VISIBLE) or hidden (INVISIBLE). */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void show() {
        removeCallbacks(hideRunnable);
        changeVisibility(VISIBLE);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        changeVisibility(INVISIBLE);
    }

    /** Hides the controls after the delay (ms), unless they are shown or hidden before. */
    public void hideAfter(int delayMs) {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, delayMs);
    }

    private void changeVisibility(int visibility) {
        if (getVisibility() != visibility) {
            setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }

    /** Shows or hides the play button alone (e.g. while a retry is offered instead). */
    public void setPlayControlVisibility(int visibility) {
        playButton.setVisibility(visibility);
    }

    /** The system bars came back while another player is active: its controls show too. */
    public void onSystemUiShown() {
        show();
    }

    public void onSystemUiHidden() {
        hide();
    }
}
