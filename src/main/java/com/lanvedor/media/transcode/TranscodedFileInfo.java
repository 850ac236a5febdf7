package com.lanvedor.media.transcode;

import java.io.File;

/** A file ready for a video edit: the file, its name, size and mime type. */
public final class TranscodedFileInfo {
    public final File file;
    public final String name;
    public final long size;
    public final String mimeType;

    public TranscodedFileInfo(File file, String name, long size, String mimeType) {
        this.file = file;
        this.name = name;
        this.size = size;
        this.mimeType = mimeType;
    }
}
