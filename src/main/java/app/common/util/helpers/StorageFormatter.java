package app.common.util.helpers;

import android.os.Trace;

import com.lanvedor.jid.Jid;
import com.lanvedor.util.Log;
import com.lanvedor.util.jid.JidTypes;

import java.io.File;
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

    /** Removes a managed dialog of the activity. */
    public static void showDialog(android.app.Activity activity, int id) {
        activity.showDialog(id);
    }

    public static void removeDialog(android.app.Activity activity, int id) {
        activity.removeDialog(id);
    }

    public static synchronized void clearCache() {
        numberFormat = null;
    }

    /** Deletes the files in dir and its subfolders last modified more than maxAgeMs ago. */
    public static void deleteOlderThan(File dir, long maxAgeMs) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long cutoff = System.currentTimeMillis() - maxAgeMs;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOlderThan(file, maxAgeMs);
            } else if (file.lastModified() < cutoff && !file.delete()) {
                Log.w("storage/delete failed " + file);
            }
        }
    }

    /** The app's own service account, which gets a reduced chat menu. */
    public static boolean isServiceJid(Jid jid) {
        return jid.type == Jid.SERVER;
    }

    public static boolean isGroupJid(Jid jid) {
        return JidTypes.isGroup(jid);
    }

    public static boolean isStatusJid(Jid jid) {
        return JidTypes.isStatus(jid);
    }

    public static boolean isUserJid(Jid jid) {
        return jid != null && jid.type == Jid.USER;
    }

    /** A broadcast list; the status broadcast is not one. */
    public static boolean isBroadcast(Jid jid) {
        return JidTypes.isBroadcast(jid);
    }

    /** The jid's raw string, or null for none. */
    public static String toRawString(Jid jid) {
        return jid == null ? null : jid.rawString;
    }

    public static boolean isEmptyJid(Jid jid) {
        return jid == null || jid.rawString.isEmpty();
    }
}
