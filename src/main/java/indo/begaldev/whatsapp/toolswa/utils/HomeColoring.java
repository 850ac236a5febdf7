/*
 * Each getter opens the preferences file on every call, through Global's context or a given one,
 * so Global must be set first. Colour and switch getters fall back to black or false when nothing
 * is stored. The string getters parse stored text into numbers.
 */
package indo.begaldev.whatsapp.toolswa.utils;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

import indo.begaldev.whatsapp.application.Global;

/**
 * Reads the mod's colours and switches from the "HomeColoring" preferences file; getPrefString
 * reads the app's default preferences.
 */
public class HomeColoring {
    /**
     * The same file name is used by the parallax screen and cleared by the mod reset.
     */
    public static final String FILE = "HomeColoring";

    public static int getColor(String key, int defValue) {
        return Global.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static int getColor(String key) {
        return getColor(key, Color.BLACK);
    }

    public static boolean getBoolean(String key) {
        return Global.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static int getPrefString(String key) {
        // Stored as text, as list preferences keep their values; a missing key gives "0", so 0,
        // and non-numeric text throws NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(Global.getContext()).getString(key, "0"));
    }

    public static int getPrefString1(String key) {
        // Same parsing as getPrefString, but from the HomeColoring file.
        return Integer.parseInt(Global.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "0"));
    }

    public static int getResID(String name, String type) {
        // Answers 0 when the app has no resource of that name and type.
        return Global.getContext().getResources().getIdentifier(name, type, Global.getContext().getPackageName());
    }

    public static int mainTextColor() {
        // With no stored colour, the default is black at alpha 0xde, that is 222 of 255.
        return getColor("ModConTextColor", Color.parseColor("#de000000"));
    }

    /** Whether a value is stored under the key, such as a chosen colour. */
    public static boolean getBool(Context context, String key) {
        // Checks presence, not value, so a stored colour that equals the default still counts as
        // chosen.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).contains(key);
    }

    public static int getIntfromKey(Context context, String key) {
        // Returns 0 when the key is absent.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, 0);
    }
}
