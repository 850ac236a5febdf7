package com.lanvedor.media.transcode;

/**
 * Transcodes media; handed to the media downloads.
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
}
