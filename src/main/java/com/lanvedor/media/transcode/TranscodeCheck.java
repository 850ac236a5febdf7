package com.lanvedor.media.transcode;

import com.lanvedor.protocol.message.MediaMessage;

import java.io.File;

/**
 * Whether a message's file must be transcoded before it is sent: a picture's or video's file that
 * is not yet one of the transcoder's outputs (e.g. a picture picked from the gallery) is; other
 * media (audio, GIFs, stickers) go up as they are.
 */
public final class TranscodeCheck {
    private final TranscodeOptions options;

    public TranscodeCheck(TranscodeOptions options) {
        this.options = options;
    }

    public boolean isRequired(MediaMessage message) {
        File file = message.mediaData.file;
        return (message.type == 1 || message.type == 3) && (file == null || !options.outputDir.equals(file.getParentFile()));
    }
}
