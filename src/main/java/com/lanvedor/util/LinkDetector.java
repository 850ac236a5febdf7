package com.lanvedor.util;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Finds the web link in a typed text.
 */
public final class LinkDetector {
    private LinkDetector() {
    }

    /** The first web address in the text as written there, or null when there is none. */
    public static String findLink(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
