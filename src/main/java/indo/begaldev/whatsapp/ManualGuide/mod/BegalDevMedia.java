/*
 * Provides a preference screen for media options stored in the "BegalDevMedia" file, plus static
 * helpers that return size limits and quality values for media code. Most helpers take the
 * caller's value and replace it with a fixed number when a boolean option is on. The size helpers
 * ignore their input and return the stored limit, falling back to a default. Leaving the screen
 * ends the process.
 */
package indo.begaldev.whatsapp.ManualGuide.mod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.lanvedor.PreferenceBaseActivity;

import indo.begaldev.whatsapp.application.Global;
import indo.begaldev.whatsapp.toolswa.value.Themes;

public class BegalDevMedia extends PreferenceBaseActivity {
    
    static Context xctx;

    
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
        Themes.setHomeBegal(this);
        super.onCreate(savedInstanceState);
        // Set before loading the XML, so the options persist to "BegalDevMedia", the file every
        // reader here uses.
        this.getPreferenceManager().setSharedPreferencesName("BegalDevMedia");
        this.addPreferencesFromResource(BegalObject.getResID("BegalDev_Media", "xml"));
    }

    
    static boolean getPrivacyB(String key) {
        SharedPreferences p = Global.getContext().getSharedPreferences("BegalDevMedia", Context.MODE_PRIVATE);
        return p.getBoolean(key, false);
    }

    
    public static boolean getBool(Context context, String key) {
        return context.getSharedPreferences("BegalDevMedia", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    
    public static boolean getBoolean(String key) {
        return Global.getContext().getSharedPreferences("BegalDevMedia", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    
    public static int getColor(String key, int defValue) {
        return Global.getContext().getSharedPreferences("BegalDevMedia", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    
    public static int getIntfromKeyUP(Context context, String key, int defValue) {
        return context.getSharedPreferences("BegalDevMedia", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    
    public static int getResID(String varName, String varType) {
        return Global.getContext().getResources().getIdentifier(varName, varType, Global.getContext().getPackageName());
    }

    
    public static boolean GetSharedBool(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(Global.getContext()).getBoolean(key, defValue);
    }

    
    /**
     * Uses the stored "upload_size_limit", or 10240 when it is unset.
     */
    public static int VideoSize() {
        return getIntfromKeyUP(Global.getContext(), "upload_size_limit", 10240);
    }

    
    /**
     * Falls back to 8264 when "Document_Limit_Size" is unset; AudioSize uses the same default for
     * its own key.
     */
    public static int DocumentLimit(Context context) {
        return getIntfromKeyUP(context, "Document_Limit_Size", 8264);
    }

    
    public static int AudioSize(Context context) {
        return getIntfromKeyUP(context, "audio_upload_size_limit", 8264);
    }

    
    public static boolean Img_highres_btn() {
        return getBoolean("Img_highres_btn");
    }

    
    public static boolean Img_share_limit() {
        return getBoolean("Img_share_limit");
    }

    
    /**
     * Example: quality 80 comes back as 100 when "Img_highres_btn" is on, and as 80 otherwise.
     */
    public static int ImgMaxBegal(int quality) {
        boolean begalHighres = getBool(Global.getContext(), "Img_highres_btn");
        if (begalHighres) quality = 100;
        return quality;
    }

    
    /**
     * The size argument is ignored; the result is always the stored or default audio limit.
     */
    public static int SetAudioSize(int size, Context context) {
        return AudioSize(context);
    }

    
    /**
     * Replaces the value with 4146 when "send_status_limit_check" is on.
     */
    public static int SetStatusSize(Context context, int status) {
        boolean begalStatus = getBool(context, "send_status_limit_check");
        if (begalStatus) {
            status = 4146;
        }
        return status;
    }

    /**
     * Uses the same key as the first check in SetOrgRsln, but here the result is 8000.
     */
    public static int SendImageOriginal(int send, Context context) {
        boolean begalImg = getBool(context, "send_image_original_check");
        if (begalImg) {
            send = 8000;
        }
        return send;
    }

    /**
     * Either of the two options forces 100; with both off, the given value is returned.
     */
    public static int SetOrgRsln(int send, Context context) {
        boolean begalImg = getBool(context, "send_image_original_check");
        boolean begalnotOrg = getBool(context, "image_resolution_H_check");
        if (begalImg || begalnotOrg) {
            send = 100;
        }
        return send;
    }

    /**
     * A fixed value that is not read from preferences.
     */
    public static int SetLargeStatus() {
        return 250;
    }

    /**
     * Returns 100 when "status_resolution_H_check" is on. statusResolutionValue reads the same key
     * but falls back to 50 instead of a caller's value.
     */
    public static int statusResolution(int res, Context context) {
        boolean begalResolution = getBool(context, "status_resolution_H_check");
        if (begalResolution) {
            res = 100;
        }
        return res;
    }

    public static int statusResolutionValue() {
		return (getBool(Global.getContext(), "status_resolution_H_check") ? 100 : 50);
    }

    /**
     * A fixed value that does not depend on any setting.
     */
    public static int AntiPin() {
        return 1024;
    }

    /**
     * Like SetAudioSize, it ignores size and returns DocumentLimit.
     */
    public static int DocumetsSize(int size, Context context) {
        return DocumentLimit(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closing this screen ends the whole app process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
