package com.lanvedor.media;

import com.lanvedor.MediaDataSnapshot;

/** The keys of a media file (none for a file that goes up plain). */
public final class MediaEncryptionInfo {
    public final byte[] mediaKey;
    public final byte[] cipherKey;
    public final byte[] hmacKey;
    public final byte[] iv;

    private MediaEncryptionInfo(byte[] mediaKey, byte[] cipherKey, byte[] hmacKey, byte[] iv) {
        this.mediaKey = mediaKey;
        this.cipherKey = cipherKey;
        this.hmacKey = hmacKey;
        this.iv = iv;
    }

    public static MediaEncryptionInfo from(MediaDataSnapshot mediaData, byte[] mediaKey) {
        return new MediaEncryptionInfo(mediaKey, mediaData.cipherKey, mediaData.hmacKey, mediaData.iv);
    }

    /** Gives mediaData the media key and the cipher key, hmac key and iv that it expands to for its media type. */
    public static void applyMediaKey(MediaDataSnapshot mediaData, byte[] mediaKey, byte mediaType) {
        com.lanvedor.keys.MediaKeySet keys = android.arch.a.a.c.a(mediaKey, shared.util.helper.common.AppUtils.getMediaKeyInfo(mediaType));
        mediaData.mediaKey = mediaKey;
        mediaData.cipherKey = keys.cipherKey;
        mediaData.hmacKey = keys.macKey;
        mediaData.iv = keys.iv;
    }

    public boolean isEncrypted() {
        return mediaKey != null;
    }
}
