package com.lanvedor.media.transcode;

import java.io.File;

/** A finished transcode: the file to send and its size. */
public final class TranscodeResult {
    public final boolean success;
    public final File file;
    public final long size;

    public TranscodeResult(boolean success, File file, long size) {
        this.success = success;
        this.file = file;
        this.size = size;
    }
}
