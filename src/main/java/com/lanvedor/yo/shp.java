package com.lanvedor.yo;

import android.content.Context;

/**
 * Holds the context through which the mod's preference files are reached.
 */
public class shp {
    public static Context context;

    public static void init(Context context) {
        shp.context = context;
    }
}
