package com.lanvedor.statusplayback;

import com.lanvedor.util.TextLimiter;

import java.util.Random;

/**
 * The look of a text status: a background picked from the status palette, and the length a
 * status text may have.
 */
public final class StatusTextStyler {
    /** The longest text a status shows. */
    public static final int MAX_TEXT_LENGTH = 700;

    /** Opaque ARGB backgrounds that white text reads well on. */
    static final int[] BACKGROUND_COLORS = {
            0xFF00695C, 0xFF1565C0, 0xFF6A1B9A, 0xFFAD1457, 0xFFC62828, 0xFFEF6C00, 0xFF2E7D32, 0xFF37474F,
    };

    private static final Random random = new Random();

    private StatusTextStyler() {
    }

    public static int pickBackgroundColor() {
        return BACKGROUND_COLORS[random.nextInt(BACKGROUND_COLORS.length)];
    }

    public static String limitText(String text) {
        return TextLimiter.truncate(text, MAX_TEXT_LENGTH);
    }
}
