package com.lanvedor.media.crypto;

import com.lanvedor.protocol.message.MediaMessage;

/**
 * Handles encrypted media messages before they are downloaded.
 */
public final class MediaDecryptor {
    private static volatile MediaDecryptor instance;

    public static MediaDecryptor getInstance() {
        if (instance == null) {
            synchronized (MediaDecryptor.class) {
                if (instance == null) {
                    instance = new MediaDecryptor();
                }
            }
        }
        return instance;
    }

    public static boolean isEncrypted(MediaMessage message) {
        return message.mediaData != null && message.mediaData.mediaKey != null;
    }

    /** True when the message was dealt with here, so that no download is needed. */
    public boolean process(MediaMessage message) {
        return false;
    }
}
