package com.lanvedor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Text encodings for urls. */
public final class EncodingUtils {
    private EncodingUtils() {
    }

    /** The text as one url path or query part (UTF-8, percent-encoded). */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
