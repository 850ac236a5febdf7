package com.lanvedor.util;

import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the app's native Opus voice-note encoder, which records the microphone into an
 * Opus file at the path it is given. No encoder or microphone is there on this host: stop()
 * writes the file as 16 kHz 16-bit mono PCM in a WAV container, as long as the recording lasted,
 * with silence for its samples.
 */
public final class OpusRecorder {
    static final int SAMPLE_RATE = 16000;
    private final String path;
    private long startTime = -1;

    public OpusRecorder(String path, int mode) {
        this.path = path;
    }

    public void start() throws IOException {
        new FileOutputStream(path).close();
        startTime = SystemClock.elapsedRealtime();
    }

    /** Ends the recording and writes the file; the recorded length in ms, or -1 if never started. */
    public long stop() throws IOException {
        if (startTime < 0) {
            return -1;
        }
        long length = SystemClock.elapsedRealtime() - startTime;
        startTime = -1;
        int dataSize = (int) (length * SAMPLE_RATE / 1000) * 2;
        try (FileOutputStream out = new FileOutputStream(path)) {
            java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVE".getBytes("US-ASCII"));
            header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
            header.put("data".getBytes("US-ASCII")).putInt(dataSize);
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
        return length;
    }
}
