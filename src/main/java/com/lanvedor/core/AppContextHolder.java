package com.lanvedor.core;

import android.content.Context;

/**
 * Holds the application context, set once at start.
 */
public final class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();
    public volatile Context context;
}
