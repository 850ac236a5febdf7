/*
 * Resolves app resources by name at run time through the context held by Global, and reads typed
 * values from several SharedPreferences files. Each preference getter fetches its file on every
 * call, so it always sees the latest stored value. BubbleStyle combines both parts. It reads the
 * numeric bubble_style setting from HomeColoring, looks up the four balloon drawables of that
 * style by name, and returns the one picked by its argument.
 */
package com.teltavel.bomfab.utils;

import android.content.SharedPreferences;
import android.graphics.Color;

import indo.begaldev.whatsapp.application.Global;

/**
 * Static helpers that look up resources by name and read two preference files: "HomeColoring" for
 * appearance settings and "com.begalwhatsapp_preferences" for account values.
 */
public class setNamaStatus {
    public static String style_str;
    /**
     * id works as a selector: 0 gives the incoming balloon, 1 the outgoing one, 2 the outgoing
     * extended one and 3 the incoming extended one. Any other value is returned unchanged.
     * Example: with bubble_style stored as "1" and id 2, the method returns the id of
     * rounded_balloon_outgoing_normal_ext.
     */
    public static int BubbleStyle(int id) {
        int blend = id;
        // These starting values match style 0, so a stored style that no case below matches
        // (negative or above 19) falls back to the plain balloon set.
        int i = getResID("balloon_incoming_normal", "drawable");
        int xi = getResID("balloon_incoming_normal_ext", "drawable");
        int xr = getResID("balloon_outgoing_normal", "drawable");
        int xro = getResID("balloon_outgoing_normal_ext", "drawable");
        // The setting is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException out of BubbleStyle. A missing key parses "0" and selects the plain
        // set.
        switch (getPrefString1("bubble_style")) {
            case (0):
                i = getResID("balloon_incoming_normal", "drawable");
                xi = getResID("balloon_incoming_normal_ext", "drawable");
                xr = getResID("balloon_outgoing_normal", "drawable");
                xro = getResID("balloon_outgoing_normal_ext", "drawable");
                break;
            case (1):
                i = getResID("rounded_balloon_incoming_normal", "drawable");
                xi = getResID("rounded_balloon_incoming_normal_ext", "drawable");
                xr = getResID("rounded_balloon_outgoing_normal", "drawable");
                xro = getResID("rounded_balloon_outgoing_normal_ext", "drawable");
                break;
            case (2):
                i = getResID("materialized_balloon_incoming_normal", "drawable");
                xi = getResID("materialized_balloon_incoming_normal_ext", "drawable");
                xr = getResID("materialized_balloon_outgoing_normal", "drawable");
                xro = getResID("materialized_balloon_outgoing_normal_ext", "drawable");
                break;
            case (3):
                i = getResID("hangouts_balloon_incoming_normal", "drawable");
                xi = getResID("hangouts_balloon_incoming_normal_ext", "drawable");
                xr = getResID("hangouts_balloon_outgoing_normal", "drawable");
                xro = getResID("hangouts_balloon_outgoing_normal_ext", "drawable");
                break;
            case (4):
                i = getResID("wapaper_balloon_incoming_normal", "drawable");
                xi = getResID("wapaper_balloon_incoming_normal_ext", "drawable");
                xr = getResID("wapaper_balloon_outgoing_normal", "drawable");
                xro = getResID("wapaper_balloon_outgoing_normal_ext", "drawable");
                break;
            case (5):
                i = getResID("walb_balloon_incoming_normal", "drawable");
                xi = getResID("walb_balloon_incoming_normal_ext", "drawable");
                xr = getResID("walb_balloon_outgoing_normal", "drawable");
                xro = getResID("walb_balloon_outgoing_normal_ext", "drawable");
                break;
            case (6):
                i = getResID("gosms_balloon_incoming_normal", "drawable");
                xi = getResID("gosms_balloon_incoming_normal_ext", "drawable");
                xr = getResID("gosms_balloon_outgoing_normal", "drawable");
                xro = getResID("gosms_balloon_outgoing_normal_ext", "drawable");
                break;
            case (7):
                i = getResID("bdrop_balloon_incoming_normal", "drawable");
                xi = getResID("bdrop_balloon_incoming_normal_ext", "drawable");
                xr = getResID("bdrop_balloon_outgoing_normal", "drawable");
                xro = getResID("bdrop_balloon_outgoing_normal_ext", "drawable");
                break;
            case (8):
                i = getResID("altcr_balloon_incoming_normal", "drawable");
                xi = getResID("altcr_balloon_incoming_normal_ext", "drawable");
                xr = getResID("altcr_balloon_outgoing_normal", "drawable");
                xro = getResID("altcr_balloon_outgoing_normal_ext", "drawable");
                break;
            case (9):
                i = getResID("trans_balloon_incoming_normal", "drawable");
                xi = getResID("trans_balloon_incoming_normal_ext", "drawable");
                xr = getResID("trans_balloon_outgoing_normal", "drawable");
                xro = getResID("trans_balloon_outgoing_normal_ext", "drawable");
                break;
            case (10):
                i = getResID("apple_balloon_incoming_normal", "drawable");
                xi = getResID("apple_balloon_incoming_normal_ext", "drawable");
                xr = getResID("apple_balloon_outgoing_normal", "drawable");
                xro = getResID("apple_balloon_outgoing_normal_ext", "drawable");
                break;
            case (11):
                i = getResID("textra_balloon_incoming_normal", "drawable");
                xi = getResID("textra_balloon_incoming_normal_ext", "drawable");
                xr = getResID("textra_balloon_outgoing_normal", "drawable");
                xro = getResID("textra_balloon_outgoing_normal_ext", "drawable");
                break;
            case (12):
                i = getResID("hike_balloon_incoming_normal", "drawable");
                xi = getResID("hike_balloon_incoming_normal_ext", "drawable");
                xr = getResID("hike_balloon_outgoing_normal", "drawable");
                xro = getResID("hike_balloon_outgoing_normal_ext", "drawable");
                break;
            case (13):
                i = getResID("dual_balloon_incoming_normal", "drawable");
                xi = getResID("dual_balloon_incoming_normal_ext", "drawable");
                xr = getResID("dual_balloon_outgoing_normal", "drawable");
                xro = getResID("dual_balloon_outgoing_normal_ext", "drawable");
                break;
            case (14):
                i = getResID("in_balloon_incoming_normal", "drawable");
                xi = getResID("in_balloon_incoming_normal_ext", "drawable");
                xr = getResID("in_balloon_outgoing_normal", "drawable");
                xro = getResID("in_balloon_outgoing_normal_ext", "drawable");
                break;
            case (15):
                i = getResID("bryed_balloon_incoming_normal", "drawable");
                xi = getResID("bryed_balloon_incoming_normal_ext", "drawable");
                xr = getResID("bryed_balloon_outgoing_normal", "drawable");
                xro = getResID("bryed_balloon_outgoing_normal_ext", "drawable");
                break;
            case (16):
                i = getResID("fold_balloon_incoming_normal", "drawable");
                xi = getResID("fold_balloon_incoming_normal_ext", "drawable");
                xr = getResID("fold_balloon_outgoing_normal", "drawable");
                xro = getResID("fold_balloon_outgoing_normal_ext", "drawable");
                break;
            case (17):
                i = getResID("foldv2_balloon_incoming_normal", "drawable");
                xi = getResID("foldv2_balloon_incoming_normal_ext", "drawable");
                xr = getResID("foldv2_balloon_outgoing_normal", "drawable");
                xro = getResID("foldv2_balloon_outgoing_normal_ext", "drawable");
                break;
            case (18):
                i = getResID("md_balloon_incoming_normal", "drawable");
                xi = getResID("md_balloon_incoming_normal_ext", "drawable");
                xr = getResID("md_balloon_outgoing_normal", "drawable");
                xro = getResID("md_balloon_outgoing_normal_ext", "drawable");
                break;
            case (19):
                i = getResID("round_balloon_incoming_normal", "drawable");
                xi = getResID("round_balloon_incoming_normal_ext", "drawable");
                xr = getResID("round_balloon_outgoing_normal", "drawable");
                xro = getResID("round_balloon_outgoing_normal_ext", "drawable");
                break;
        }
        // blend still holds the caller's selector at this point; each case overwrites it with the
        // resolved drawable id. A drawable name missing from the package resolves to 0, and that 0
        // is returned as is.
        switch (blend) {
            case (0):
                blend = i;

                break;
            case (1):
                blend = xr;
                break;
            case (2):
                blend = xro;;
                break;
            case (3):
                blend = xi;
                break;
            default:
                // A selector outside 0 to 3 is treated as an ordinary value and passed straight
                // back, so no resource lookup result is used.
                blend = id;
        }
        return blend;
    }
    private static SharedPreferences prefs;
    public static String MaMy_status() {
        // Mode 0 is Context.MODE_PRIVATE. An absent my_current_status key yields an empty string,
        // not null.
        return Global.getContext().
                getSharedPreferences("com.begalwhatsapp_preferences", 0).
                getString("my_current_status","");
    }
    /**
     * Resources.getIdentifier returns 0 when the package has no resource with that name and type,
     * so callers receive 0 instead of an exception. The name lookup runs again on every call,
     * because nothing here caches the result.
     */
    public static int getResID(String a,String type) {
        return Global.getContext().getResources().getIdentifier(a, type, Global.getContext().getPackageName());
    }
    public static String MaMy_Name2() {
        // Reads push_name from the same account preference file as the status; an empty string
        // means the key is absent.
        return Global.getContext().
                getSharedPreferences("com.begalwhatsapp_preferences", 0).
                getString("push_name","");
    }
    public static String MaMy_Number() {
        // Reads registration_jid from the account preference file and returns it unparsed; it is
        // empty when the key is absent.
        return Global.getContext().
                getSharedPreferences("com.begalwhatsapp_preferences", 0).
                getString("registration_jid","");
    }
    
    public static String getString(String key) {
        // If key names no string resource, getResID yields 0, and Context.getString(0) throws
        // Resources.NotFoundException.
        return Global.getContext().getString(getResID(key,"string"));
    }

    public static int getPrefString(String key) {
        // A missing key parses "0" and returns 0. A stored string that is not a decimal integer
        // throws NumberFormatException. A value stored under the key as another type makes
        // SharedPreferences.getString throw ClassCastException.
        return Integer.parseInt(Global.getContext().getSharedPreferences("com.begalwhatsapp_preferences", 0).getString(key, "0"));
    }

    /**
     * Follows the same parsing rule as getPrefString, but reads from "HomeColoring".
     */
    public static int getPrefString1(String key) {
        // BubbleStyle depends on this for bubble_style, so the same failure rules apply to that
        // key.
        return Integer.parseInt(Global.getContext().getSharedPreferences("HomeColoring", 0).getString(key, "0"));
    }

    /**
     * Colors are stored as ints in "HomeColoring". defValue is used only when the key is absent.
     */
    public static int getColor(String key, int defValue) {
        // A value stored under the key as something other than an int makes getInt throw
        // ClassCastException.
        return Global.getContext().getSharedPreferences("HomeColoring", 0).getInt(key, defValue);
    }

    public static int mainTextColor() {
        // Color.parseColor reads "#AARRGGBB", so the fallback is black with alpha 0xde. It applies
        // only while ModConTextColor is unset.
        return getColor("ModConTextColor", Color.parseColor("#de000000"));
    }

    public static int getColor(String key) {
        // Unlike the two-argument overload, the fallback is fixed at opaque Color.BLACK.
        return Global.getContext().getSharedPreferences("HomeColoring", 0).getInt(key, Color.BLACK);
    }

    public static String getStringpref(String key) {
        // Reads any string from the account preference file, with an empty string when the key is
        // absent.
        return Global.getContext().getSharedPreferences("com.begalwhatsapp_preferences", 0).getString(key, "");
    }
    public static boolean getBooleanPriv(String key, boolean defValue) {
        // Reads from a third file, BegalDevPrivacy, with the caller choosing the default for an
        // absent key.
        return Global.getContext().getSharedPreferences("BegalDevPrivacy", 0).getBoolean(key,defValue);
    }
    public static boolean getBoolean(String key) {
        // A missing key reads as false, so an appearance flag stays off until something stores it.
        return Global.getContext().getSharedPreferences("HomeColoring", 0).getBoolean(key, false);
    }

}
