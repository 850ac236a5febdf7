/*
 * Privacy preference screen, plus static lookups of the booleans it stores in the
 * "BegalDevPrivacy" file, where missing keys read false. Most per-chat checks share one pattern.
 * If the boolean keyed by the raw chat id is true, the chat has its own settings and the key
 * id+suffix is read. Otherwise the chat-type key from GetType2 plus the same suffix is read.
 * HideStatus instead uses the id stored by SetJID.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lanvedor.PreferenceBaseActivity;
import com.lanvedor.protocol.ProtocolMessage;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.toolswa.value.Themes;

public class BegalPrivacy extends PreferenceBaseActivity {

    /**
     * Set only by SetJID and read only by HideStatus, so SetJID must run first.
     */
    static String JID;
    static Context pctx;

    public static boolean AlwaysOnline() {
        return getPrivacyB("always_online");
    }

    /**
     * Status revokes use the global "BegalRevoke" key. A chat with its own settings uses id+"_AR".
     * Every other chat also falls back to "BegalRevoke", with no per-type key.
     */
    public static boolean AntiRevoke(Object protocolMessage) {
        String jidRevoke = ((ProtocolMessage) protocolMessage).key.remoteJid.rawString;
        String prefsKeyHideRevoke = jidRevoke;
        if (jidRevoke.equals("status")) {
            return getPrivacyB("BegalRevoke");
        }
        if (getPrivacyB(jidRevoke) == true) {
            prefsKeyHideRevoke = prefsKeyHideRevoke + "_AR";
            return getPrivacyB(prefsKeyHideRevoke);
        }
        prefsKeyHideRevoke = "BegalRevoke";
        return getPrivacyB(prefsKeyHideRevoke);
    }

    /**
     * Reads the app's default preferences, not the privacy file.
     */
    public static boolean GetSharedBool(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(Global.getContext()).getBoolean(key, defValue);
    }

    private static String GetType2(String Chatz) {
        String type;
        if (Chatz.contains("g.us")) {
            type = "G";
        } else if (Chatz.contains("@broadcast")) {
            type = "B";
        } else if (Chatz.contains("@s.whatsapp.net")) {
            type = "C";
        } else {
            type = "ST";
        }
        return type;
    }

    /**
     * Type 1 checks the recording flag; every other value checks the composing flag. For example,
     * a group without its own toggle asked with type 1 reads "G_HideRecord".
     */
    public static boolean HideCR(String jid, int type) {

        String prefsKeyHideCR = null;
        boolean hideAudio = true;
        switch (type) {
            default:
                hideAudio = getPrivacyB(jid);
                prefsKeyHideCR = "_HideCompose";
                if (hideAudio) {
                    return getPrivacyB(jid + prefsKeyHideCR);
                } else {
                    return getPrivacyB(GetType2(jid) + prefsKeyHideCR);
                }
            case 1:
                hideAudio = getPrivacyB(jid);
                prefsKeyHideCR = "_HideRecord";
                if (hideAudio) {
                    return getPrivacyB(jid + prefsKeyHideCR);
                } else {
                    return getPrivacyB(GetType2(jid) + prefsKeyHideCR);
                }


        }

    }

    /**
     * Same lookup pattern with the "_HidePlay" suffix, using the chat id of the message key.
     */
    public static boolean HidePlay(ProtocolMessage message) {
        String Chatjid = message.key.remoteJid.rawString;
        String prefsKeyHideAudio = "_HidePlay";
        if (getPrivacyB(Chatjid)) {
            return getPrivacyB(Chatjid + prefsKeyHideAudio);
        } else {
            return getPrivacyB(GetType2(Chatjid) + prefsKeyHideAudio);
        }
    }


    /**
     * The argument is cast to String, so a non-string throws ClassCastException.
     */
    public static boolean HideRead(Object jid) {
        String Chatjid = (String) jid;
        String prefsKeyHideRead = "_HideRead";
        if (getPrivacyB(Chatjid)) {
            return getPrivacyB(Chatjid + prefsKeyHideRead);
        } else {
            return getPrivacyB(GetType2(Chatjid) + prefsKeyHideRead);
        }

    }


    public static boolean HideReceipt(Object jid) {
        String Chatjid = (String) jid;
        String prefsKeyHideReceipts = "_HideReceipt";
        if (getPrivacyB(Chatjid)) {
            return getPrivacyB(Chatjid + prefsKeyHideReceipts);
        } else {
            return getPrivacyB(GetType2(Chatjid) + prefsKeyHideReceipts);
        }

    }

    /**
     * A single global key with no per-chat override.
     */
    public static boolean HideSeen() {
        return getPrivacyB("HideSeen");
    }

    /**
     * Negated: returns true when hiding is off, either for the chat's own setting or for the
     * global "hide_status".
     */
    public static boolean HideStatus() {
        if (getPrivacyB(JID)) {
            return !getPrivacyB(JID + "_HideStatus");
        } else {
            return !getPrivacyB("hide_status");
        }
    }


    public static void SetJID(String jid) {
        JID = jid;
    }

    /**
     * Uses Global.getContext rather than pctx.
     */
    static boolean getPrivacyB(String key) {
        return Global.getContext().getSharedPreferences("BegalDevPrivacy", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole app process after the screen closes.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate so it takes effect on this screen.
        Themes.setHomeBegal(this);
        super.onCreate(bundle);
        // The file name is set before the preferences are inflated, so the toggles write to the
        // same file that getPrivacyB reads.
        getPreferenceManager().setSharedPreferencesName("BegalDevPrivacy");
        addPreferencesFromResource(BegalObject.getResID("BegalDev_Privacy", "xml"));
    }
}
