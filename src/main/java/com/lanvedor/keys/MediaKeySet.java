package com.lanvedor.keys;

/** The keys a media key expands to: the IV and cipher key of the file and the key of its MAC. */
public final class MediaKeySet {
    public final byte[] iv;
    public final byte[] cipherKey;
    public final byte[] macKey;

    public MediaKeySet(byte[] iv, byte[] cipherKey, byte[] macKey) {
        this.iv = iv;
        this.cipherKey = cipherKey;
        this.macKey = macKey;
    }
}
