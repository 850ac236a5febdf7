package com.lanvedor.core.locale;

import java.util.Locale;

/**
 * Locale helpers.
 */
public final class LocaleUtils {
    private LocaleUtils() {
    }

    /** The locale's name in English, for logs. */
    public static String getDisplayName(Locale locale) {
        return locale.getDisplayName(Locale.ENGLISH);
    }
}
