/*
 * Preference screen activity that themes itself, shows a long toast, then loads its preference XML
 * by resource name. The first instance stores its base context in a static field. The static
 * helpers resolve resources and launch this screen through that field, so one instance must have
 * been created before they are called. Preference changes reported to the listener are mirrored as
 * strings into the "KESTRELDEV" preferences file.
 */
package indo.begaldev.whatsapp.ManualGuide.about;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.lanvedor.PreferenceBaseActivity;

import indo.begaldev.whatsapp.toolswa.value.Themes;

public class BegalAboutSocial extends PreferenceBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceClickListener{

    /**
     * Set only while it is still null, so it always holds the first instance's base context; until
     * then the static helpers below throw NullPointerException.
     */
    public static Context bContext = null;

    public SharedPreferences.Editor editor = null;
    public static String url;

    /**
     * getIdentifier returns 0 when no resource matches the name and type, which makes getString
     * and addPreferencesFromResource fail.
     */
    public static int getResID(String n, String t) {
        return bContext.getResources().getIdentifier(n, t, bContext.getPackageName());
    }
    public static String getString(String n){
        return bContext.getString(getResID(n,"string"));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because bContext is a base context, not an Activity.
     */
    public static void showMenu(){
        Intent intent = new Intent(bContext, BegalAboutSocial.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bContext.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this,"KESTREL DEVELOPER", Toast.LENGTH_LONG).show();
        // The theme is set before super.onCreate so it is in place when the window is built.
        Themes.setHomeBegal(this);
        super.onCreate(savedInstanceState);

        if(bContext == null) {
            bContext = getBaseContext();
        }
        addPreferencesFromResource(getResID("KestrelDev_SocialMedia", "xml"));

        SharedPreferences _sP = bContext.getSharedPreferences("KESTRELDEV", 0);
        // The editor is kept for the life of the activity and is reused by every change callback.
        editor = _sP.edit();

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the click unconsumed, so the preference's default handling still
        // runs.
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key that was removed reads as null from getAll() and is stored as the text "null"; a
        // boolean true is stored as "true". commit writes synchronously.
        editor.putString(key, String.valueOf(sharedPreferences.getAll().get(key))).commit();
    }
}
