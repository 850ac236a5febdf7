package com.lanvedor.util;

/**
 * Cuts texts from outside to a length the app handles.
 */
public final class TextLimiter {
    private TextLimiter() {
    }

    /**
     * The text cut to at most {@code max} chars, never between the two halves of a surrogate
     * pair; null stays null.
     */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        int end = max;
        if (end > 0 && Character.isHighSurrogate(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }
}
