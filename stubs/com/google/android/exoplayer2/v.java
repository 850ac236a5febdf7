/*
 * State moves from idle to buffering in prepare, then to ready or ended through the MediaPlayer
 * callbacks. Playback only starts once prepared: either from the prepared callback, when
 * playWhenReady was set earlier, or from setPlayWhenReady.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.i.g;
import com.google.android.exoplayer2.j.e;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for ExoPlayer 2's player (obfuscated name v), which the outside library does not
 * publish to a registry. It plays one local file by handing on to android.media.MediaPlayer and
 * reports the player states 1 (idle), 2 (buffering, while the file is prepared), 3 (ready) and 4
 * (ended) to its listener.
 */
public class v {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    public final Context context;
    public final g trackSelector;
    public final c_2 loadControl;
    private MediaPlayer mediaPlayer;
    private e listener;
    private boolean playWhenReady;
    private boolean looping;
    private int state = STATE_IDLE;
    private Surface surface;

    public v(Context context, g trackSelector, c_2 loadControl) {
        this.context = context;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
    }

    public void addListener(e listener) {
        // Each call replaces the single listener, whereas ExoPlayer keeps a set and notifies every
        // listener added.
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void prepare(File file) {
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setLooping(looping);
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(mp -> {
            setState(STATE_READY);
            if (playWhenReady) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> setState(STATE_ENDED));
        player.setOnErrorListener((mp, what, extra) -> {
            state = STATE_IDLE;
            if (listener != null) {
                listener.onPlayerError(new IOException("media player error " + what + " " + extra));
            }
            return true;
        });
        try {
            player.setDataSource(file.getAbsolutePath());
            state = STATE_BUFFERING;
            player.prepareAsync();
        } catch (IOException | RuntimeException ex) {
            if (listener != null) {
                listener.onPlayerError(ex);
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (!isPrepared()) {
            return;
        }
        if (play) {
            if (state == STATE_ENDED) {
                mediaPlayer.seekTo(0);
                state = STATE_READY;
            }
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // As the player does, a change of playWhenReady is reported with the current state.
        setState(state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    private boolean isPrepared() {
        return mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED);
    }

    public void seekTo(long positionMs) {
        if (isPrepared()) {
            mediaPlayer.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                state = STATE_READY;
            }
        }
    }

    public long getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public boolean hasVideo() {
        return isPrepared() && mediaPlayer.getVideoWidth() > 0;
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void stop() {
        if (isPrepared()) {
            mediaPlayer.stop();
            state = STATE_IDLE;
        }
        playWhenReady = false;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }
}
