package app.common.util.helpers;

import android.os.Bundle;
import android.os.Trace;

import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.i.g;
import com.google.android.exoplayer2.v;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.InvalidProtocolException;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.util.Log;
import com.lanvedor.util.jid.JidTypes;
import com.lanvedor.videoplayback.ExoRenderersFactory;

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

    /** The text's digits alone. */
    public static String digitsOnly(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }
        return digits.toString();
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

    /** Chats that count for no contact: status and broadcast lists. */
    public static boolean isExcludedChat(Jid jid) {
        return JidTypes.isStatus(jid) || (jid != null && jid.type == Jid.BROADCAST);
    }

    public static boolean isExcludedGroup(Jid jid) {
        return isExcludedChat(jid);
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

    /**
     * A dialog asking to confirm the message; with showCheckbox it also offers to delete starred
     * messages, checked as given. Confirming passes the check box's state on.
     */
    public static android.app.Dialog createConfirmationDialog(android.app.Activity activity, com.lanvedor.BaseActivity.StringResources strings, String title, String message, com.lanvedor.util.ConfirmationListener listener, boolean showCheckbox, boolean checked) {
        android.widget.CheckBox checkBox = new android.widget.CheckBox(activity);
        checkBox.setId(com.lanvedor.R.id.confirmation_checkbox);
        checkBox.setText(strings.getString(com.lanvedor.R.string.confirmation_dialog_delete_starred));
        checkBox.setChecked(checked);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(strings.getString(com.lanvedor.R.string.confirmation_dialog_delete), new ConfirmClickListener(listener, checkBox))
                .setNegativeButton(strings.getString(com.lanvedor.R.string.confirmation_dialog_cancel), new CancelClickListener(listener));
        if (showCheckbox) {
            builder.setView(checkBox);
        }
        return builder.create();
    }

    static final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
        private final com.lanvedor.util.ConfirmationListener listener;
        private final android.widget.CheckBox checkBox;

        ConfirmClickListener(com.lanvedor.util.ConfirmationListener listener, android.widget.CheckBox checkBox) {
            this.listener = listener;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            listener.onConfirm(checkBox.isChecked(), false);
        }
    }

    static final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
        private final com.lanvedor.util.ConfirmationListener listener;

        CancelClickListener(com.lanvedor.util.ConfirmationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            listener.onCancel();
        }
    }

    /** Deletes the file at the path, if there is one; true when it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete() || !file.exists();
    }

    /** The jid's raw string, or null for none. */
    public static String toRawString(Jid jid) {
        return jid == null ? null : jid.rawString;
    }

    public static boolean isEmptyJid(Jid jid) {
        return jid == null || jid.rawString.isEmpty();
    }

    /** A jid no message key can be made of: missing or empty. */
    public static boolean isInvalidJid(Jid jid) {
        return isEmptyJid(jid);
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

    /** True when the user's setting asks for the platform video views instead of the pooled player. */
    public static boolean useLegacyVideoPlayer() {
        return AppPreferences.getInstance().sharedPreferences.getBoolean("use_legacy_video_player", false);
    }

    /** Builds a pooled video player from its renderers, track selector and load control. */
    public static v createExoPlayer(ExoRenderersFactory renderersFactory, g trackSelector, c_2 loadControl) {
        return new v(renderersFactory.context, trackSelector, loadControl);
    }

    public static android.graphics.drawable.Drawable wrapDrawable(android.graphics.drawable.Drawable drawable) {
        return android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable);
    }

    public static void setTint(android.graphics.drawable.Drawable drawable, int color) {
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, color);
    }

    /** Gives the view the layer type (View.LAYER_TYPE_NONE, _SOFTWARE or _HARDWARE) it draws with. */
    public static void applyMode(android.view.View view, int mode) {
        android.support.v4.view.ViewCompat.setLayerType(view, mode, null);
    }

    /** A business's verification level as the server writes it: 1 unknown, 2 low, 3 high. */
    public static String verifiedLevelToString(int level) {
        switch (level) {
            case 2:
                return "low";
            case 3:
                return "high";
            default:
                return "unknown";
        }
    }

    public static int parseVerifiedLevel(String level) {
        if ("high".equals(level)) {
            return 3;
        }
        return "low".equals(level) ? 2 : 1;
    }

    /** True for the jids that are no one's phone number (groups, broadcasts, status), which can't be saved as contacts. */
    public static boolean isEligible(Jid jid) {
        return jid.type != Jid.USER;
    }

    /** A web address with its scheme; "http://" when it has none. */
    public static String normalize(String website) {
        return website.contains("://") ? website : "http://" + website;
    }

    public static String normalize(Jid jid) {
        return jid == null ? null : jid.rawString;
    }

    /** The items as one line, comma separated; with capitalize the first letter upper case. */
    public static String joinDetails(com.lanvedor.core.locale.AccountInfo accountInfo, boolean capitalize, java.util.List<String> items) {
        String joined = android.text.TextUtils.join(", ", items);
        if (!capitalize || joined.isEmpty()) {
            return joined;
        }
        return joined.substring(0, 1).toUpperCase(accountInfo.defaultLocale) + joined.substring(1);
    }

    /** The array when it holds at least size values, else a new one that does. */
    public static float[] ensureCapacity(float[] array, int size) {
        return array != null && array.length >= size ? array : new float[size];
    }

    /** Starts a call from a group chat to its other participants: the call goes to the first one that takes calls. */
    public static void startGroupCall(com.lanvedor.data.BusinessProfileStore profileStore, java.util.List<com.lanvedor.jid.Jid> jids, String callId, android.app.Activity activity, boolean fromChat) {
        for (com.lanvedor.jid.Jid jid : jids) {
            if (profileStore.supportsCalls(jid)) {
                com.lanvedor.voipcalling.CallManager.getInstance().startCall(jid, false);
                return;
            }
        }
    }

    /**
     * A caption as a forward carries it: trimmed, and marked with its own direction where it
     * differs from the locale's, so it reads right in the target chat; null stays null.
     */
    public static String formatCaption(String caption, java.util.Locale locale) {
        return caption == null ? null : android.support.v4.text.BidiFormatter.getInstance(locale).unicodeWrap(caption.trim());
    }

    /** Emoji in an entry's text are drawn as text in this build (no emoji images), so the text stays as it is. */
    public static void formatEmojiText(android.content.Context context, com.lanvedor.emoji.EmojiHelper emojiHelper, com.lanvedor.core.AppConfig appConfig, android.text.Editable editable, android.text.TextPaint paint) {
    }

    /** Puts the emoji into the entry in place of its selection, offset characters after it, and leaves the cursor after it. */
    public static void insertEmoji(android.widget.EditText entry, int[] emoji, int offset) {
        android.text.Editable text = entry.getText();
        int start = Math.min(text.length(), Math.max(0, Math.min(entry.getSelectionStart(), entry.getSelectionEnd())) + offset);
        int end = Math.max(start, Math.max(entry.getSelectionStart(), entry.getSelectionEnd()));
        String value = new String(emoji, 0, emoji.length);
        text.replace(start, end, value);
        entry.setSelection(start + value.length());
    }

    /** The text with its emoji drawn at the given size, through the app's emoji formatter (which draws none). */
    public static CharSequence emojify(String text, android.content.Context context, android.text.TextPaint paint, int size) {
        return app.text.emoji.util.EmojiTextFormatter.format(text, context, paint, com.lanvedor.emoji.EmojiHelper.getInstance());
    }

    /** The web client's notice of a chat the user acted on: an action under the id, naming the chat and, when given, a type and a value. */
    public static ProtocolNode buildForwardData(String id, String jid, String type, String value) {
        java.util.ArrayList<com.lanvedor.protocol.ProtocolAttribute> attributes = new java.util.ArrayList<>();
        attributes.add(new com.lanvedor.protocol.ProtocolAttribute("jid", jid));
        if (type != null) {
            attributes.add(new com.lanvedor.protocol.ProtocolAttribute("type", type));
        }
        if (value != null) {
            attributes.add(new com.lanvedor.protocol.ProtocolAttribute("value", value));
        }
        return new ProtocolNode("action", new com.lanvedor.protocol.ProtocolAttribute[]{new com.lanvedor.protocol.ProtocolAttribute("id", id)},
                new ProtocolNode("chat", attributes.toArray(new com.lanvedor.protocol.ProtocolAttribute[0])));
    }

    /** A media url as the logs show it: without its query, which may carry tokens. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /** Closes c, if there is one, and ignores a failure to close it. */
    public static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (java.io.IOException e) {
                com.lanvedor.util.Log.w("close failed " + e);
            }
        }
    }
}
