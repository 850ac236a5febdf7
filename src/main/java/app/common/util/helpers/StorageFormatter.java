package app.common.util.helpers;

import android.os.Trace;

import com.lanvedor.jid.Jid;

import java.text.NumberFormat;

/**
 * The app's shared helpers: trace sections and the locale-dependent formats, which are cached per
 * locale and dropped by clearCache() when the language changes.
 */
public final class StorageFormatter {
    private static NumberFormat numberFormat;

    private StorageFormatter() {
    }

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }

    /** The number format of the current locale, built on first use after a locale change. */
    static synchronized NumberFormat numberFormat() {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getInstance();
        }
        return numberFormat;
    }

    public static synchronized void clearCache() {
        numberFormat = null;
    }

    /** The jid's raw string, or null for none. */
    public static String toRawString(Jid jid) {
        return jid == null ? null : jid.rawString;
    }

    public static boolean isEmptyJid(Jid jid) {
        return jid == null || jid.rawString.isEmpty();
    }

    public static boolean isGroupJid(Jid jid) {
        return jid != null && jid.type == Jid.GROUP;
    }

    public static boolean isStatusJid(Jid jid) {
        return jid != null && jid.type == Jid.STATUS;
    }
}
