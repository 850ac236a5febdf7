package com.lanvedor.media.index;

import java.io.File;

/**
 * A found file waiting for its hash, with the media type of its scan root.
 */
final class PendingFile {
    final File file;
    final byte mediaType;
    final long lastModified;

    PendingFile(File file, Byte mediaType, long lastModified) {
        this.file = file;
        this.mediaType = mediaType;
        this.lastModified = lastModified;
    }
}
