/*
 * Integer test "buffer_for_playback" that holds 2500 until stored or server data replaces it.
 */
package com.lanvedor.abtest;

public final class BufferForPlayback extends AbTestValue<Integer> {
    public static final BufferForPlayback INSTANCE = new BufferForPlayback();

    public BufferForPlayback() {
        super("buffer_for_playback", "buffer_for_playback", 0, 2500);
    }
}
