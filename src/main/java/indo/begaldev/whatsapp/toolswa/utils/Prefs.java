package indo.begaldev.whatsapp.toolswa.utils;

import android.preference.PreferenceManager;

import indo.begaldev.whatsapp.application.Global;

/**
 * The mod's switches kept in the app's default preferences, where the background screen's
 * preferences (full_crop) are stored too.
 */
public class Prefs {
    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(Global.getContext()).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(Global.getContext()).edit().putBoolean(key, value).commit();
    }
}
