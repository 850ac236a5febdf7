package com.lanvedor.protocol;

/**
 * The small preview picture of a media message.
 */
public final class ThumbnailData {
    private byte[] bytes;

    public synchronized byte[] getBytes() {
        return bytes;
    }

    /** Stores the picture; unless {@code replace}, a picture already held is kept. */
    public synchronized void setBytes(byte[] bytes, boolean replace) {
        if (replace || this.bytes == null) {
            this.bytes = bytes;
        }
    }
}
