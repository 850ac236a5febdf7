/*
 * Provides a preference screen whose XML settings persist to the "BegalDevBudiman" file, plus
 * static helpers that other code calls to read those settings. Each layout helper takes a layout
 * id and returns it unchanged unless its boolean key is on; in that case it returns the id of a
 * named replacement layout, looked up by getResID. Profile name, status and number come from the
 * "com.begalwhatsapp_preferences" file, and BegalHomeName puts them on an action bar.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;

import com.lanvedor.PreferenceBaseActivity;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.toolswa.value.Themes;

public class BegalDev extends PreferenceBaseActivity {
    static Context nctx;

    /**
     * A failure to start, such as an activity not declared in the manifest, is caught and printed
     * instead of thrown.
     */
    public static void startActivity(final Activity activity, final Class activityClass) {
        try {
            final Intent intent = new Intent(activity, activityClass);
            activity.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views the activity creates.
        Themes.setHomeBegal(this);
        super.onCreate(savedInstanceState);
        // This must come before addPreferencesFromResource, so the screen reads and writes
        // "BegalDevBudiman", the same file getBoolean and getColor read.
        this.getPreferenceManager().setSharedPreferencesName("BegalDevBudiman");
        this.addPreferencesFromResource(BegalObject.getResID("BegalDev_Mod", "xml"));
    }

    /**
     * Returns "" when no name is stored; mode 0 is Context.MODE_PRIVATE.
     */
    public static String BegalName(){
        SharedPreferences b = Global.getContext().getSharedPreferences("com.begalwhatsapp_preferences", 0);
        String begalName = b.getString("push_name","");
        return begalName;
    }
    
    public static String BegalStatus(){
        SharedPreferences b = Global.getContext().getSharedPreferences("com.begalwhatsapp_preferences", 0);
        String begalStatus = b.getString("my_current_status","");
        return begalStatus;
    }
    
    public static String BegalNumber(){
        SharedPreferences b = Global.getContext().getSharedPreferences("com.begalwhatsapp_preferences", 0);
        String begalNumber = b.getString("registration_jid","");
        return begalNumber;
    }
    
    /**
     * Example: with "on_conversation_right" on, any passed id is replaced by the id of
     * "begal_row_pic_right"; with it off or unset, the caller's id comes back.
     */
    public static int BegalRowCardRight(int card){
        boolean begalConv = getBoolean("on_conversation_right");
        if(begalConv){
            // getIdentifier yields 0 when no resource has that name, so an enabled flag with a
            // missing layout returns 0 rather than the caller's id.
            int x = getResID("begal_row_pic_right", "layout");
            card = x;
        }
        return card;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole app process once the screen closes, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int BegalCurvedTab(int b) {
        boolean begalCurved = getBoolean("on_curved");
        if (begalCurved) {
            int xz = getResID("home_begal_curved", "layout");
            b = xz;
        }
        return b;
    }

    public static int BegalSpaceTab(int b) {
        boolean begalSpace = getBoolean("on_space");
        if (begalSpace) {
            int xz = getResID("home_begal_space", "layout");
            b = xz;
        }
        return b;
    }

    public static int BegalStatusCardRight(int b) {
        boolean begalStatus = getBoolean("on_status_right");
        if (begalStatus) {
            int x = getResID("begal_statuses_rows_pic_right", "layout");
            b = x;
        }
        return b;
    }

    public static int BegalCallCardRight(int b) {
        boolean begalCall = getBoolean("on_call_right");
        if (begalCall) {
            int x = getResID("begal_calls_row_pic_right", "layout");
            b = x;
        }
        return b;
    }   

    public static int BegalRowCard(int b) {
        boolean begalCv = getBoolean("on_row");
        if (begalCv) {
            int x = getResID("begal_conversations_row", "layout");
            b = x;
        }
        return b;
    }

    public static int BegalContactsCard(int b) {
        boolean begalCont = getBoolean("on_contacts");
        if (begalCont) {
            int x = getResID("begal_contact_picker_row_small", "layout");
            b = x;
        }
        return b;
    }

    public static int BegalCallsRow(int b) {
        boolean begalCalls = getBoolean("on_calls");
        if (begalCalls) {
            int x = getResID("begal_calls_row", "layout");
            b = x;
        }
        return b;
    }

    public static int BegalStatusesCard(int b) {
        boolean begalStatuses = getBoolean("on_statuses");
        if (begalStatuses) {
            int x = getResID("begal_statuses_row", "layout");
            b = x;
        }
        return b;
    }

    public static int BegalMyStatus(int b) {
        boolean mystatuses = getBoolean("on_mystatus");
        if (mystatuses) {
            int x = getResID("begal_my_statuses_row", "layout");
            b = x;
        }
        return b;
    }

    public static int BegalMultipleCard(int b) {
        boolean multicard = getBoolean("on_multiple");
        if (multicard) {
            int x = getResID("begal_multiple_contact_picker_row", "layout");
            b = x;
        }
        return b;
    }

    public static int BegalStyleQuick1(int b){
        boolean begalTx = getBoolean("on_cont1");
        if(begalTx){
            b = getResID("begal_kontak_v1", "layout");
        }
        return b;
    }

    public static int BegalStyleQuick2(int b){
        boolean begalTx2 = getBoolean("on_cont2");
        if(begalTx2){
            b = getResID("begal_kontak_v2", "layout");
        }
        return b;
    }

    /**
     * Same rule as the other layout helpers, written with a separate local.
     */
    public static int BegalStyleQuick3(final int originalLayout) {
        final boolean bool = getBoolean("on_cont3");
        int begalTx3 = originalLayout;
        if (bool) {
            begalTx3 = getResID("begal_kontak_v3", "layout");
        }
        return begalTx3;
    }

    /**
     * A missing key reads as false, so every layout helper is off by default.
     */
    public static boolean getBoolean(String theKey){
          SharedPreferences getBool = Global.getContext().getSharedPreferences("BegalDevBudiman",0);
          return getBool.getBoolean(theKey, false);
    }

    /**
     * Returns the caller's color when the key is unset.
     */
    public static int getColor(String theKey, int color){
          SharedPreferences sph = Global.getContext().getSharedPreferences("BegalDevBudiman", 0);
          return sph.getInt(theKey, color);
    }

    public static int getResID(String VarName, String VarType){
      int ResourceID = Global.getContext().getResources().getIdentifier(VarName, VarType,Global.getContext().getPackageName());
      return ResourceID;
    }

    /**
     * Reads the app's default preferences file, not "BegalDevBudiman".
     */
    public static boolean GetSharedBool(String key,boolean a){
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(Global.getContext());
        boolean value = sh.getBoolean(key, a);
        return value;
    }

    /**
     * Same lookup as getBoolean, but visible only within the package.
     */
    static boolean getPrivacyB(String key) {
        SharedPreferences p = Global.getContext().getSharedPreferences("BegalDevBudiman", 0);
        return p.getBoolean(key, false);
    }

    /**
     * Sets the title only when "name_home" is on. The subtitle is set only when
     * "number_status_home" is also on, showing the number if "number_home" is on and the status
     * otherwise; in every other case the bar is left as it was.
     */
    public static void BegalHomeName(final ActionBar supportActionBar) {
        final boolean bool = getBoolean("name_home");
        if (bool) {
            supportActionBar.setTitle(BegalName());
            if (getBoolean("number_status_home")) {
                if (getBoolean("number_home")) {
                    supportActionBar.setSubtitle(BegalNumber());
                }
                else {
                    supportActionBar.setSubtitle(BegalStatus());
                }
            }
        }
    }
}
