package app.common.util.helpers;

import android.os.Bundle;
import android.os.Trace;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.InvalidProtocolException;
import com.lanvedor.protocol.ProtocolNode;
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

    /** A wake lock of the given PowerManager level flags, tagged for the logs. */
    public static android.os.PowerManager.WakeLock createWakeLock(android.os.PowerManager pm, int levelAndFlags, String tag) {
        return pm.newWakeLock(levelAndFlags, tag);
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

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(Jid jid) {
        return isEmptyJid(jid);
    }

    /** The payment method operations that return the account's whole list of methods. */
    public static boolean isMethodsListOp(int op) {
        return op == 1 || op == 6;
    }

    /** The server's verified-name level (0 none, 1 low, 2 high); other values count as none. */
    public static int toVerifiedLevel(int serverLevel) {
        return serverLevel == 1 || serverLevel == 2 ? serverLevel : 0;
    }

    /** An array of byte arrays that a builder put into the bundle with putSerializable. */
    public static byte[][] getByteArrays(Bundle bundle, String key) {
        return (byte[][]) bundle.getSerializable(key);
    }

    /** The code of an iq reply's error child; 0 when it has none or it is not a number. */
    public static int getErrorCode(ProtocolNode node) {
        ProtocolNode error = node == null ? null : node.getChild("error");
        try {
            return error == null ? 0 : error.getInt("code", 0);
        } catch (InvalidProtocolException e) {
            return 0;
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

    /** A byte count in the largest unit that keeps it at 1 or more: 1536 is "1.5 KB". */
    public static String formatSize(com.lanvedor.BaseActivity.StringResources strings, long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        NumberFormat format = strings.getNumberFormat();
        format.setMaximumFractionDigits(unit == 0 ? 0 : 1);
        return format.format(value) + " " + units[unit];
    }
}
