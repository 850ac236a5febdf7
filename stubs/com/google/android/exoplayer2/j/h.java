package com.google.android.exoplayer2.j;

/**
 * Stands in for ExoPlayer 2's buffer allocator (obfuscated name j.h). The stand-in player decodes
 * through android.media.MediaPlayer, which keeps its own buffers; the allocator only holds the
 * size of one allocation.
 */
public final class h {
    public final int individualAllocationSize;

    public h(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
