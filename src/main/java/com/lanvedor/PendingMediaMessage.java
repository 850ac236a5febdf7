package com.lanvedor;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.media.transcode.TranscodeCheck;
import com.lanvedor.protocol.message.MediaMessage;

/** An outgoing media message on its way to the media server. */
public final class PendingMediaMessage {
    private final MediaMessage message;

    public PendingMediaMessage(MediaMessage message) {
        this.message = message;
    }

    /** Where the message's file came from; messages of one source share one upload. */
    public static MediaSource getMediaSource(PendingMediaMessage message) {
        MediaDataSnapshot mediaData = message.message.mediaData;
        java.io.File source = mediaData.originalFile != null ? mediaData.originalFile : mediaData.file;
        return new MediaSource(source == null ? message.message.key.id : source.getAbsolutePath());
    }

    public MediaMessage getMediaMessage() {
        return message;
    }

    public boolean requiresTranscode(TranscodeCheck check) {
        return check.isRequired(message);
    }

    public boolean isBroadcast() {
        return StorageFormatter.isBroadcast(message.key.remoteJid);
    }

    /** Videos are sent so that they can play while they download. */
    public boolean isStreamable(ChatMediaHelper mediaHelper) {
        return message.type == 3;
    }

    public static final class MediaSource implements android.support.design.widget.e.c {
        public final String sourceKey;

        public MediaSource(String sourceKey) {
            this.sourceKey = sourceKey;
        }
    }
}
