package com.lanvedor.media.transcode;

/**
 * Transcodes media; handed to the media downloads. The transcoding engine is not in the build:
 * a plain stand-in, which writes the source file unchanged as the output.
 */
public final class MediaTranscoder {
    private static volatile MediaTranscoder instance;

    public static MediaTranscoder getInstance() {
        if (instance == null) {
            synchronized (MediaTranscoder.class) {
                if (instance == null) {
                    instance = new MediaTranscoder();
                }
            }
        }
        return instance;
    }

    /** Writes the file to send for a message into {@code output}; a failed result when the source cannot be read. */
    public TranscodeResult transcode(TranscodeParams params, java.io.File output) {
        java.io.File source = params.sourceFile != null ? params.sourceFile : params.file;
        if (source == null || !source.isFile()) {
            return new TranscodeResult(false, null, 0);
        }
        try {
            output.getParentFile().mkdirs();
            java.nio.file.Files.copy(source.toPath(), output.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return new TranscodeResult(true, output, output.length());
        } catch (java.io.IOException e) {
            com.lanvedor.util.Log.w("mediatranscoder/failed " + source, e);
            return new TranscodeResult(false, null, 0);
        }
    }
}
