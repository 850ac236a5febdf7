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

    public boolean isEncrypted() {
        return mediaKey != null;
    }
}
