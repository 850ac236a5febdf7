package com.lanvedor.statusplayback.content;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvedor.videoplayback.VideoPlayer;

public final class StatusVideoPlayer extends VideoPlayer {
    public final PlaybackTimer controller = new PlaybackTimer();
    /**
     * Bound to the main looper, so the end callback runs on the UI thread whichever thread started
     * playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new PlaybackEndCallback(this));
    private final View view;

    public StatusVideoPlayer(View view) {
        this.view = view;
    }

    @Override
    public final View getView() {
        return this.view;
    }

    @Override
    public final int getDuration() {
        return (int) this.controller.duration;
    }

    @Override
    public final int getPosition() {
        return (int) this.controller.getPosition();
    }

    @Override
    public final void seekTo(int ms) {
        this.controller.seekTo(ms);
        this.handler.removeMessages(0);
        // The end message is rescheduled for the time left, for example duration 5000 at position
        // 1200 gives 3800 ms; removeMessages first keeps only one pending.
        this.handler.sendEmptyMessageDelayed(0, getDuration() - getPosition());
    }

    @Override
    public final boolean isPlaying() {
        return this.controller.playing;
    }

    @Override
    public final void start() {
        this.controller.start();
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, getDuration() - getPosition());
    }

    @Override
    public final void pause() {
        this.controller.pause();
        // Clearing the message stops the end callback from firing while paused; start schedules it
        // again from the new position.
        this.handler.removeMessages(0);
    }

    @Override
    public final void release() {
        // Release does the same as pause; the timer and handler stay usable.
        this.controller.pause();
        this.handler.removeMessages(0);
    }

    @Override
    public final void setMute(boolean muteAudio) {
    }

    @Override
    public final Bitmap getBitmap() {
        return null;
    }

    @Override
    public final boolean hasRenderedFrame() {
        return true;
    }

    @Override
    public final boolean isAudioOnly() {
        return false;
    }
}
