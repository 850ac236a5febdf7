package com.lanvedor.mediastream;

/** A position the player asked a streamed download to go to next (-1 for none). */
public final class SeekState {
    public long pendingPosition = -1L;

    /** The asked position, which is then taken. */
    public synchronized long takePosition() {
        long position = pendingPosition;
        pendingPosition = -1L;
        return position;
    }
}
