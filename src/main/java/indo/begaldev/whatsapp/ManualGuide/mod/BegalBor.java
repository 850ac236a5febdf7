package indo.begaldev.whatsapp.ManualGuide.mod;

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

/**
 * Keeps read-receipt state in the "BegalDevPrivacy" preferences file. Stored id lists use the
 * Arrays.toString format, such as "[a, b]", and are keyed by the jid part before "@".
 */
public class BegalBor {
    public static SendReadReceiptJob lastReadReceiptJob;
    public static Jid strin;

    /**
     * Returns whether the receipt job should be withheld. With "BlueOnReply" on, a "<first
     * id>rpass" flag marks a job queued by controlReadTi. That flag is removed, the ids are
     * recorded as blued, and false is returned so the job goes through once.
     */
    public static boolean BlueTi(SendReadReceiptJob sendReadReceiptJob) {
        boolean passed = false;
        boolean isBomb = isBlueOnReply();
        if (isBomb && sendReadReceiptJob.messageIds != null) {
            String key = String.valueOf(sendReadReceiptJob.messageIds[0]) + "rpass";
            if (BegalPrivacy.getPrivacyB(key)) {
                removePrivKey(key);
                String jidString;
                jidString = sendReadReceiptJob.jid;
                saveBluedMessages(jidString, sendReadReceiptJob.messageIds);
                return passed;
            }
        }
        // Ids are queued only when the job has no participant and the jid has no "-". They are
        // picked up later by controlReadTi.
        if (isBomb && sendReadReceiptJob.participant == null && !sendReadReceiptJob.jid.contains("-")) {
            String jidString = sendReadReceiptJob.jid;
            saveMessagesAsync(jidString, sendReadReceiptJob.messageIds);
        }
        passed = BegalPrivacy.HideRead(sendReadReceiptJob.jid);
        return passed;
    }

    
    /**
     * Works like BlueTi, except the final answer comes from a stored "_HideRead" flag rather than
     * from HideRead itself.
     */
    public static boolean BlueTi2(SendReadReceiptJob sendReadReceiptJob) {
        boolean isBomb = isBlueOnReply();
        if (isBomb && sendReadReceiptJob.messageIds != null) {
            String key = String.valueOf(sendReadReceiptJob.messageIds[0]) + "rpass";
            if (BegalPrivacy.getPrivacyB(key)) {
                removePrivKey(key);
                String jidString = sendReadReceiptJob.jid;
                String[] stringArray = sendReadReceiptJob.messageIds;
                // This writes the same key and format as saveBluedMessages.
                setStringPriv(String.valueOf(stripJID(jidString)) + "_bluedmsgs", Arrays.toString(stringArray));
                return false;
            }
        }
        if (isBomb && sendReadReceiptJob.participant == null && !sendReadReceiptJob.jid.contains("-")) {
            String jidString = sendReadReceiptJob.jid;
            saveMessagesAsync(jidString, sendReadReceiptJob.messageIds);
        }
        String jidString = sendReadReceiptJob.jid;
        String stringKey;
        // The chat itself when HideRead is set for it, otherwise its type: group, contact, status or broadcast
        if (BegalPrivacy.HideRead(jidString)) {
            stringKey = String.valueOf(jidString).concat("_HideRead");
        } else {
            // The checks run in order, and any jid matching none of the three patterns counts as
            // "B".
            String type = jidString.contains("@g.us") ? "G" : jidString.contains("@s.whatsapp.net") ? "C" : jidString.contains("status@broadcast") ? "SB" : "B";
            stringKey = type.concat("_HideRead");
        }
        return BegalPrivacy.getPrivacyB(stringKey);
    }

    /**
     * Parses Arrays.toString output by dropping the first and last character, deleting all
     * whitespace and splitting on commas, so "[a, b]" gives [a, b]. An empty or null string throws
     * inside, and null is returned.
     */
    public static ArrayList StringToArrayList(String s) {
        ArrayList<String> myArray = null;
        try {
            s = s.substring(1, s.length() - 1);
            List<String> elephantList = Arrays.asList(s.replaceAll("\\s", "").split(","));
            myArray = new ArrayList<>(elephantList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myArray;
    }

    /**
     * Splits on ", " exactly, cuts the first character of the first item and removes every "]"
     * from the last, so "[a, b]" gives {"a", "b"}.
     */
    public static String[] StringToStringArray(String s) {
        try {
            String[] temp = s.split(", ");
            temp[0] = temp[0].substring(1);
            temp[temp.length - 1] = temp[temp.length - 1].replace("]", "");
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * str is the full jid and str2 the already stripped key. Saved ids, minus those recorded as
     * blued, are followed by the new ids. Duplicates are kept.
     */
    static synchronized void mergeStoredMessages(final String str, final String str2, final String[] strArr) {
        String[] metaLoadMessages = loadMessages(str);
        if (metaLoadMessages != null) {
            String[] removeBluedMessages = removeBluedMessages(str2, metaLoadMessages);
            ArrayList arrayList = new ArrayList(Arrays.asList(removeBluedMessages));
            if (strArr != null) {
                arrayList.addAll(Arrays.asList(strArr));
            }
            saveMessages(str2, arrayList.toArray());
            return;
        }
        saveMessages(str2, strArr);
    }

    /**
     * A null array leaves the stored list as it was.
     */
    private static void saveMessages(String str, Object[] objArr) {
        if (objArr != null) {
            setStringPriv(String.valueOf(stripJID(str)) + "_msgs", Arrays.toString(objArr));
        }
    }

    /**
     * The merge runs on the AsyncTask pool, so the stored list may not be updated when this
     * returns. A rejected submission is only logged.
     */
    static void saveMessagesAsync(final String str, final String[] strArr) {
        final String stripJid = stripJID(str);
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    BegalBor.mergeStoredMessages(str, stripJid, strArr);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void saveBluedMessages(String str, String[] strArr) {
        setStringPriv(String.valueOf(stripJID(str)) + "_bluedmsgs", Arrays.toString(strArr));
    }

    /**
     * The blued list is cleared after one use, even when none of its ids matched. With nothing
     * stored, the input array comes back unchanged.
     */
    private static String[] removeBluedMessages(String str, String[] strArr) {
        ArrayList collection = new ArrayList(Arrays.asList(strArr));
        try {
            String bluedMessages = getStringPriv(String.valueOf(str) + "_bluedmsgs");
            if (!bluedMessages.equals("")) {
                collection.removeAll(StringToArrayList(bluedMessages));
                setStringPriv(String.valueOf(str) + "_bluedmsgs", "");
                return (String[]) collection.toArray(new String[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strArr;
    }

    public static void controlReadTi(String jidString) {
        if (!jidString.contains("-") && !jidString.contains("@g.us")) {
            if (isBlueOnReply()) {
                String[] savedMessages = loadMessages(jidString);
                if (savedMessages != null) {
                    setBooleanPriv(String.valueOf(savedMessages[0]) + "rpass", true);
                    Jid checkedJid = Checks.checkNotNull(strin);
                    ContactInfoCache.getInstance().addJob(new SendReadReceiptJob(checkedJid, null, savedMessages, System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Returns null when nothing is stored or parsing fails, and callers treat that as no pending
     * ids.
     */
    private static String[] loadMessages(String str) {
        String stripJID = stripJID(str);
        try {
            String stringPriv = getStringPriv(String.valueOf(stripJID) + "_msgs");
            if (!stringPriv.equals("")) {
                return (String[]) StringToArrayList(stringPriv).toArray(new String[0]);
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

    public static String getStringPriv(String str) {
        return Global.getContext().getSharedPreferences("BegalDevPrivacy", 0).getString(str, "");
    }

    
    public static void setBooleanPriv(String jidString, boolean isBomb) {
        SharedPreferences sp = Global.getContext().getSharedPreferences("BegalDevPrivacy", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(jidString, isBomb);
        editor.apply();
    }

    
    private static void setStringPriv(String jidString, String isBomb) {
        SharedPreferences sp = Global.getContext().getSharedPreferences("BegalDevPrivacy", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(jidString, isBomb);
        editor.apply();
    }

    
    private static void removePrivKey(String jidString) {
        SharedPreferences sp = Global.getContext().getSharedPreferences("BegalDevPrivacy", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(jidString);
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
