package com.lanvedor.media.download;

import java.io.File;

/**
 * What a finished media download wrote.
 */
public final class DownloadResult {
    public final File file;
    public final long size;

    public DownloadResult(File file, long size) {
        this.file = file;
        this.size = size;
    }
}
