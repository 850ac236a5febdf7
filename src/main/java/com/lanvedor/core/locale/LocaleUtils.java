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

    /** The locale as a language tag, or "null", for logs. */
    public static String localeToString(Locale locale) {
        return locale == null ? "null" : locale.toLanguageTag();
    }

    /** The locales' tags joined by commas, for logs. */
    public static String localesToString(Locale[] locales) {
        if (locales == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Locale locale : locales) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(localeToString(locale));
        }
        return sb.toString();
    }
}
