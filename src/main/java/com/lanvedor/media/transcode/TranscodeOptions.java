package com.lanvedor.media.transcode;

import java.io.File;

/** Where transcoded files are written. */
public final class TranscodeOptions {
    public final File outputDir;

    public TranscodeOptions(File outputDir) {
        this.outputDir = outputDir;
    }
}
