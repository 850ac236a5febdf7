/*
 * Opens the app's preference files by name through one process-wide instance. That instance is
 * bound to the context that AppContextHolder.INSTANCE holds when getInstance first runs.
 */
package com.lanvedor.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvedor.core.AppContextHolder;

/**
 * Opens the app's named preference files.
 */
public final class SharedPreferencesFactory {
    private static volatile SharedPreferencesFactory instance;
    private final AppContextHolder appContext;

    private SharedPreferencesFactory(AppContextHolder appContext) {
        this.appContext = appContext;
    }

    public static SharedPreferencesFactory getInstance() {
        // Double-checked locking. The volatile field lets the unlocked first check see only a
        // fully built instance, and the second check inside the lock stops two racing threads from
        // each creating one.
        if (instance == null) {
            synchronized (SharedPreferencesFactory.class) {
                if (instance == null) {
                    instance = new SharedPreferencesFactory(AppContextHolder.INSTANCE);
                }
            }
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE limits the file to this app. Asking twice for the same name opens the same
        // file.
        return appContext.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
