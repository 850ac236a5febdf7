package com.lanvedor.media.util;

import com.lanvedor.protocol.message.MediaMessage;

/** Rules on media messages that the transfers share. */
public final class MediaMessageUtils {
    private MediaMessageUtils() {
    }

    /** An outgoing media message with media data whose file has not got its url yet. */
    public static boolean isUploadable(MediaMessage message) {
        return message.key.fromMe && message.mediaData != null && message.url == null;
    }
}
