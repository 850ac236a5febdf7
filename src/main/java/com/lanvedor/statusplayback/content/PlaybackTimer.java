package com.lanvedor.statusplayback.content;

import android.os.SystemClock;

/**
 * Keeps the position of a playback that has no decoder: it runs on the uptime clock while
 * playing and holds still while paused. duration is what the owner sets.
 */
public final class PlaybackTimer {
    public long duration;
    public boolean playing;
    private long position;
    private long startedAt;

    public PlaybackTimer() {
    }

    /** A timer that runs for duration ms. */
    public PlaybackTimer(long duration) {
        this.duration = duration;
    }

    public final void start() {
        if (!this.playing) {
            this.startedAt = SystemClock.uptimeMillis();
            this.playing = true;
        }
    }

    public final void pause() {
        if (this.playing) {
            this.position = getPosition();
            this.playing = false;
        }
    }

    public final void seekTo(long ms) {
        this.position = ms;
        this.startedAt = SystemClock.uptimeMillis();
    }

    /** Never past duration once that is set. */
    public final long getPosition() {
        long position = this.playing ? this.position + SystemClock.uptimeMillis() - this.startedAt : this.position;
        return this.duration > 0 ? Math.min(position, this.duration) : position;
    }
}
