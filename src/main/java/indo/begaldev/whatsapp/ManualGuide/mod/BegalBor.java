/*
 * Tracks read-receipt message ids per one-to-one chat so the receipt can be sent later, keeping
 * them in the "BegalDevPrivacy" preferences file as Arrays.toString text under "<stripped
 * jid>_msgs". When "BlueOnReply" is on, BlueTi or BlueTi2 append each incoming receipt's ids to
 * that list on a pool thread. controlReadTi later reloads the list, marks its first id with a
 * "<id>rpass" flag and queues a fresh SendReadReceiptJob for the jid stored by set(). When that
 * job comes back through BlueTi or BlueTi2, the flag is removed, its ids are recorded under
 * "_bluedmsgs" and false is returned, and the next merge drops those ids from the stored list.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lanvedor.ContactInfoCache;
import com.lanvedor.jobqueue.job.SendReadReceiptJob;
import com.lanvedor.jid.Jid;
import com.lanvedor.util.Checks;

import indo.begaldev.whatsapp.application.Global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BegalBor {
    public static SendReadReceiptJob lastReadReceiptJob;
    /**
     * Target of the receipt job queued by controlReadTi; set() has to run first, since this value
     * is passed through Checks.checkNotNull.
     */
    public static Jid strin;

    /**
     * Returns false for a job carrying the "rpass" mark, after removing the mark; otherwise
     * returns BegalPrivacy.HideRead for the job's jid. When BlueOnReply is on, messageIds must be
     * non-empty, because element 0 is read to build the key.
     */
    public static boolean BlueTi(SendReadReceiptJob sendReadReceiptJob) {
        boolean blueOnReply = isBlueOnReply();
        if (blueOnReply && sendReadReceiptJob.messageIds != null) {
            // Matches the key controlReadTi sets: a first id "ABC" gives "ABCrpass".
            String key = String.valueOf(sendReadReceiptJob.messageIds[0]) + "rpass";
            if (BegalPrivacy.getPrivacyB(key)) {
                // The mark is removed first, so a later job with the same first id is not let
                // through again.
                removePrivKey(key);
                saveBluedMessages(sendReadReceiptJob.jid, sendReadReceiptJob.messageIds);
                return false;
            }
        }
        // Only jobs with no participant and a jid without "-" are stored; messageIds may be null
        // here, which mergeStoredMessages tolerates.
        if (blueOnReply && sendReadReceiptJob.participant == null && !sendReadReceiptJob.jid.contains("-")) {
            saveMessagesAsync(sendReadReceiptJob.jid, sendReadReceiptJob.messageIds);
        }
        return BegalPrivacy.HideRead(sendReadReceiptJob.jid);
    }

    
    /**
     * Same pass-mark and storing steps as BlueTi, writing the "_bluedmsgs" entry inline, but the
     * final answer is a stored "_HideRead" boolean rather than HideRead itself.
     */
    public static boolean BlueTi2(SendReadReceiptJob sendReadReceiptJob) {
        boolean blueOnReply = isBlueOnReply();
        if (blueOnReply && sendReadReceiptJob.messageIds != null) {
            String key = String.valueOf(sendReadReceiptJob.messageIds[0]) + "rpass";
            if (BegalPrivacy.getPrivacyB(key)) {
                removePrivKey(key);
                setStringPriv(String.valueOf(stripJID(sendReadReceiptJob.jid)) + "_bluedmsgs", Arrays.toString(sendReadReceiptJob.messageIds));
                return false;
            }
        }
        if (blueOnReply && sendReadReceiptJob.participant == null && !sendReadReceiptJob.jid.contains("-")) {
            saveMessagesAsync(sendReadReceiptJob.jid, sendReadReceiptJob.messageIds);
        }
        String jidString = sendReadReceiptJob.jid;
        String stringKey;
        // The chat itself when HideRead is set for it, otherwise its type: group, contact, status or broadcast
        if (BegalPrivacy.HideRead(jidString)) {
            stringKey = String.valueOf(jidString).concat("_HideRead");
        } else {
            String type = jidString.contains("@g.us") ? "G" : jidString.contains("@s.whatsapp.net") ? "C" : jidString.contains("status@broadcast") ? "SB" : "B";
            stringKey = type.concat("_HideRead");
        }
        return BegalPrivacy.getPrivacyB(stringKey);
    }

    /**
     * Parses Arrays.toString output by cutting the first and last characters, dropping all
     * whitespace and splitting on commas, so "[a, b]" gives [a, b]. "[]" gives a list holding one
     * empty string, and null input or a string shorter than two characters is caught and yields
     * null.
     */
    public static ArrayList StringToArrayList(String s) {
        ArrayList<String> list = null;
        try {
            s = s.substring(1, s.length() - 1);
            List<String> items = Arrays.asList(s.replaceAll("\\s", "").split(","));
            list = new ArrayList<>(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses the same text by splitting on ", " and trimming the bracket from the first and last
     * item, so "[a, b]" gives {"a", "b"}; unlike StringToArrayList, inner spaces are kept. Null
     * input is caught and yields null.
     */
    public static String[] StringToStringArray(String s) {
        try {
            String[] items = s.split(", ");
            items[0] = items[0].substring(1);
            items[items.length - 1] = items[items.length - 1].replace("]", "");
            return items;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * jid is the full jid and strippedJid the already stripped key. Saved ids, minus those recorded
     * as blued, are followed by the new ids. Duplicates are kept.
     */
    static synchronized void mergeStoredMessages(final String jid, final String strippedJid, final String[] messageIds) {
        // Runs under the class lock, so two pool tasks cannot interleave their read-merge-write on
        // the same list; apply() updates the in-memory preferences at once, so the next task reads
        // the latest list.
        String[] storedMessages = loadMessages(jid);
        if (storedMessages != null) {
            // This call also clears the "_bluedmsgs" entry, so each recorded batch is subtracted
            // only once.
            String[] unbluedMessages = removeBluedMessages(strippedJid, storedMessages);
            ArrayList merged = new ArrayList(Arrays.asList(unbluedMessages));
            if (messageIds != null) {
                merged.addAll(Arrays.asList(messageIds));
            }
            // Example: stored [a, b, c], blued [b] and new [d] are saved as [a, c, d].
            saveMessages(strippedJid, merged.toArray());
            return;
        }
        // With nothing stored and null ids, nothing is written, because saveMessages skips null.
        saveMessages(strippedJid, messageIds);
    }

    private static void saveMessages(String jid, Object[] messageIds) {
        if (messageIds != null) {
            setStringPriv(String.valueOf(stripJID(jid)) + "_msgs", Arrays.toString(messageIds));
        }
    }

    /**
     * The stripped key is computed on the caller's thread. If execute is rejected, the exception
     * is caught and printed and the ids are not stored.
     */
    static void saveMessagesAsync(final String jid, final String[] messageIds) {
        final String strippedJid = stripJID(jid);
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    BegalBor.mergeStoredMessages(jid, strippedJid, messageIds);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void saveBluedMessages(String jid, String[] messageIds) {
        setStringPriv(String.valueOf(stripJID(jid)) + "_bluedmsgs", Arrays.toString(messageIds));
    }

    private static String[] removeBluedMessages(String strippedJid, String[] messageIds) {
        ArrayList remaining = new ArrayList(Arrays.asList(messageIds));
        try {
            String bluedMessages = getStringPriv(String.valueOf(strippedJid) + "_bluedmsgs");
            if (!bluedMessages.equals("")) {
                // removeAll drops every occurrence of each blued id. A null parse result makes
                // removeAll throw, and the catch then returns the input unchanged.
                remaining.removeAll(StringToArrayList(bluedMessages));
                setStringPriv(String.valueOf(strippedJid) + "_bluedmsgs", "");
                return (String[]) remaining.toArray(new String[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageIds;
    }

    public static void controlReadTi(String jidString) {
        if (!jidString.contains("-") && !jidString.contains("@g.us")) {
            if (isBlueOnReply()) {
                String[] savedMessages = loadMessages(jidString);
                if (savedMessages != null) {
                    // The mark is written before the job is queued, so BlueTi finds it when the
                    // job arrives.
                    setBooleanPriv(String.valueOf(savedMessages[0]) + "rpass", true);
                    Jid checkedJid = Checks.checkNotNull(strin);
                    // One receipt covers all stored ids. The stored list is not cleared here; it
                    // shrinks on the next merge through "_bluedmsgs".
                    ContactInfoCache.getInstance().addJob(new SendReadReceiptJob(checkedJid, null, savedMessages, System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Returns null when the entry is missing (read as "") or cannot be parsed; stripping an
     * already stripped jid leaves it unchanged.
     */
    private static String[] loadMessages(String jid) {
        String strippedJid = stripJID(jid);
        try {
            String storedMessages = getStringPriv(String.valueOf(strippedJid) + "_msgs");
            if (!storedMessages.equals("")) {
                return (String[]) StringToArrayList(storedMessages).toArray(new String[0]);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static boolean isBlueOnReply() {
        return BegalPrivacy.getPrivacyB("BlueOnReply");
    }

    /**
     * A missing key reads as "", which callers treat as nothing stored.
     */
    public static String getStringPriv(String key) {
        return Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).getString(key, "");
    }

    
    public static void setBooleanPriv(String key, boolean value) {
        SharedPreferences sp = Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    
    private static void setStringPriv(String key, String value) {
        SharedPreferences sp = Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    
    private static void removePrivKey(String key) {
        SharedPreferences sp = Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    public static String stripJID(String jidString) {
        try {
            if (jidString.contains("@g.us") || jidString.contains("@s.whatsapp.net") || jidString.contains("@broadcast")) return jidString.substring(0, jidString.indexOf("@"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jidString;
    }

    public static void set(final Jid userJid) {
        BegalBor.strin = userJid;
    }

    public void setreadreceipt(final SendReadReceiptJob lastReadReceiptJob) {
        BegalBor.lastReadReceiptJob = lastReadReceiptJob;
    }
}
