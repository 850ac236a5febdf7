package com.google.android.exoplayer2;

import com.google.android.exoplayer2.j.h;

/**
 * Stands in for ExoPlayer 2's default load control (obfuscated name c). It holds the buffer
 * durations the app asks for; android.media.MediaPlayer, which the stand-in player hands on to,
 * buffers by itself.
 */
public final class c_2 {
    public final h allocator;
    public final int minBufferMs;
    public final int maxBufferMs;
    public final long bufferForPlaybackMs;
    public final long bufferForPlaybackAfterRebufferMs;

    public c_2(h allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
        this.allocator = allocator;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
    }
}
