/*
 * Provides a preference screen for conversation options stored in the "HomeColoring" file, with
 * static readers of that file. It also has small helpers that conversation code calls to change a
 * value when an option is on. Leaving the screen removes two style keys for one file type and then
 * ends the process.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lanvedor.Conversation;
import com.lanvedor.TextEmojiLabel;
import com.lanvedor.PreferenceBaseActivity;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.swipe.Chat;
import indo.begaldev.whatsapp.toolswa.utils.HomeColoring;
import indo.begaldev.whatsapp.toolswa.value.Themes;

public class BegalDevConversation extends PreferenceBaseActivity {
    static Context ectx;

    
    public static void startActivity(final Activity activity, final Class activityClass) {
        try {
            final Intent intent = new Intent(activity, activityClass);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Themes.setHomeBegal(this);
        super.onCreate(savedInstanceState);
        // Points the screen at "HomeColoring" before loading the XML, so its settings land where
        // getBoolean, getBool and getColor read.
        this.getPreferenceManager().setSharedPreferencesName("HomeColoring");
        this.addPreferencesFromResource(BegalObject.getResID("BegalDev_Convo", "xml"));
    }

    
    static boolean getPrivacyB(String key) {
        SharedPreferences p = Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE);
        return p.getBoolean(key, false);
    }

    
    public static boolean getBool(Context context, String key) {
        return context.getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    
    public static int getIntfromKeyUP(Context context, String key, int defValue) {
        return context.getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    
    public static boolean getBoolean(String key) {
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    
    public static int getColor(String key, int defValue) {
        return Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    
    /**
     * "DisabledFwd" is read from the default preferences and counts as on when unset. When it is
     * on, a positive max drops by one (5 gives 4), while 0 or a negative value is returned
     * unchanged.
     */
    public static int disableFwd(int max) {
        boolean fwdDisabled = GetSharedBool("DisabledFwd", true);
        if (fwdDisabled) {
            if(max > 0){
                max -= 1;
            }
        }
        return max;
    }

    
    public static int getResID(String varName, String varType) {
        return Global.getContext().getResources().getIdentifier(varName, varType, Global.getContext().getPackageName());
    }

    
    public static boolean GetSharedBool(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(Global.getContext()).getBoolean(key, defValue);
    }

    
    public static void BegalConvSwipe(Conversation conversation) {
        Chat.BegalsSwipes(conversation);
    }

    /**
     * Runs only when HomeColoring.getPrefString1("file_type") returns 1. commit() writes
     * synchronously, so the removals are saved before onBackPressed kills the process.
     */
    private void clearStyleOverrides() {
        int fileType = HomeColoring.getPrefString1("file_type");
        if (fileType == 1) {
            SharedPreferences store = Global.getContext().getSharedPreferences("HomeColoring", Context.MODE_PRIVATE);
            store.edit().remove("bubble_style").commit();
            store.edit().remove("tick_style").commit();
            store.edit();
        }
    }

    /**
     * Returns 0 instead of the given value when "begal_more" is on.
     */
    public static int ReadMore(int MoreText) {
        boolean more = getBool(Global.getContext(), "begal_more");
        if(more){
          MoreText = 0;
        }
        return MoreText;
    }

    public static boolean BegalSwipe() {
        return getBoolean("begal_swipeLikeTele");
    }

    /**
     * Only ever turns selection on; with the option off, the label keeps whatever state it had.
     */
    public static void BegalSelectText(TextEmojiLabel tv){
        boolean begalTx = getBoolean("begal_select");
        if(begalTx){
            tv.setTextIsSelectable(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This must run before killProcess, which ends the process and stops any later work.
        clearStyleOverrides();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
