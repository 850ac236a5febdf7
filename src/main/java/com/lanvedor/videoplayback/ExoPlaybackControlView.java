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
}
