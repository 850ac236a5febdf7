/*
 * Wraps one MediaPlayer, prepared on the file at construction, and a main-thread Handler that
 * reposts progressTask while the player plays. The static current field links the instances:
 * resume pauses whichever other player is current before taking its place, and completion or
 * release clears it only when it still points here.
 */
package com.lanvedor;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lanvedor.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Plays one voice note's file: from the start, paused and resumed, routed to the earpiece when
 * asked. While it plays, its progress listener gets the position every 100 ms and once more at
 * the end. One note plays at a time in the process (isAnyPlaying).
 */
public final class VoiceNotePlayer {
    static VoiceNotePlayer current;

    final File file;
    final MediaPlayer mediaPlayer = new MediaPlayer();
    final Handler handler = new Handler(Looper.getMainLooper());
    /** The length in ms. */
    public int duration;
    /** True once a screen showed this note's progress. */
    public boolean progressHandled;
    public ProgressListener progressListener;
    private int streamType = AudioManager.STREAM_MUSIC;

    /**
     * Stops rescheduling itself as soon as the player is no longer playing, so a pause ends the
     * chain. A 2.35 s note reports about 0, 100, … 2300 ms, then 2350 from the completion
     * listener.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                notifyProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 100);
            }
        }
    };

    public VoiceNotePlayer(File file) throws IOException {
        this.file = file;
        // On a failed prepare the player is released before the exception goes up, because the
        // caller gets no instance it could release.
        try {
            prepare();
        } catch (IOException e) {
            mediaPlayer.release();
            throw e;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                handler.removeCallbacks(progressTask);
                notifyProgress(duration);
                // Leaves current alone if another note has already taken over.
                if (current == VoiceNotePlayer.this) {
                    current = null;
                }
            }
        });
    }

    private void prepare() throws IOException {
        // The stream type must be set before prepare(), which is why routing to the earpiece
        // prepares the file again.
        mediaPlayer.setAudioStreamType(streamType);
        mediaPlayer.setDataSource(file.getPath());
        mediaPlayer.prepare();
        duration = mediaPlayer.getDuration();
    }

    public interface ProgressListener {
        void onProgress(int position);
    }

    public static boolean isAnyPlaying() {
        return current != null && current.isPlaying();
    }

    /** Plays through the earpiece (the voice call stream) instead of the speaker. */
    public void routeToEarpiece() {
        if (streamType == AudioManager.STREAM_VOICE_CALL) {
            return;
        }
        streamType = AudioManager.STREAM_VOICE_CALL;
        // reset() drops the data source, so the file is set and prepared again. The position
        // returns to the start, and a failure is only logged. A second call returns early above.
        mediaPlayer.reset();
        try {
            prepare();
        } catch (IOException e) {
            Log.e("voicenoteplayer/earpiece/failed", e);
        }
    }

    public void start() {
        mediaPlayer.seekTo(0);
        resume();
    }

    public void resume() {
        if (current != null && current != this) {
            current.pause();
        }
        current = this;
        mediaPlayer.start();
        // Removing pending ticks first keeps a repeated resume from starting a second 100 ms
        // chain.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void pause() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return duration;
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (current == this) {
            current = null;
        }
        mediaPlayer.release();
    }

    void notifyProgress(int position) {
        if (progressListener != null) {
            progressListener.onProgress(position);
        }
    }
}
