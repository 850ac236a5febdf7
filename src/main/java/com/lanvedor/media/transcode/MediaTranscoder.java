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
        return copy(params.sourceFile != null ? params.sourceFile : params.file, output);
    }

    /** The range of a video source from trimStart to trimEnd (ms): the stand-in keeps the whole source. */
    public java.io.File trim(java.io.File source, long trimStart, long trimEnd) {
        return source;
    }

    /**
     * Writes a video edit's output: the source at the given size and bitrate with the doodle laid
     * over it, its sound muted or kept. The stand-in writes the source unchanged.
     */
    public TranscodeResult transcodeVideo(java.io.File source, java.io.File output, int width, int height, com.lanvedor.doodle.DoodleView doodle, int bitrate, boolean muteAudio) {
        return copy(source, output);
    }

    private TranscodeResult copy(java.io.File source, java.io.File output) {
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
