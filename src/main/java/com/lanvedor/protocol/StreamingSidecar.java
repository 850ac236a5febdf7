package com.lanvedor.protocol;

import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.protocol.message.MediaMessage;

/**
 * The sidecar of a streamable video: the data that lets playback start before the whole file has
 * arrived. It belongs to one media message, whose media data records that it has one.
 */
public final class StreamingSidecar {
    private final MediaMessage message;
    private byte[] data;

    public StreamingSidecar(MediaMessage message) {
        this.message = message;
    }

    /** Only videos are streamed. */
    public static boolean isSupported(byte mediaType) {
        return mediaType == 3;
    }

    public synchronized byte[] getData() {
        return data;
    }

    public synchronized boolean hasData() {
        return data != null && data.length > 0;
    }

    public synchronized void setData(byte[] data) {
        this.data = data;
        MediaDataSnapshot mediaData = message.mediaData;
        if (mediaData != null) {
            mediaData.hasStreamingSidecar = hasData();
        }
    }

    @Override
    public synchronized String toString() {
        return "StreamingSidecar[key=" + message.key + ", length=" + (data == null ? 0 : data.length) + "]";
    }
}
