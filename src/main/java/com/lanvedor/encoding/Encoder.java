package com.lanvedor.encoding;

import android.util.Base64;

/**
 * Turns bytes into text for request attributes.
 */
public final class Encoder {
    private Encoder() {
    }

    public static String encodeToString(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
