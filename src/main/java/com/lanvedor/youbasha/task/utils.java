package com.lanvedor.youbasha.task;

import android.content.Context;

import com.lanvedor.yo.shp;

/**
 * Mod maintenance tasks.
 */
public class utils {
    static final String[] MOD_FILES = {"HomeColoring", "BegalDevPrivacy", "BegalDevMedia", "BegalDevBudiman", "BEGALDEVELOPER", "KESTRELDEV"};

    /** Puts the mod's settings back to their defaults by clearing its preference files. */
    public static void resetMod() {
        for (String file : MOD_FILES) {
            shp.context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
