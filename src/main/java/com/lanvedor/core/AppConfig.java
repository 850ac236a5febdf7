/*
 * A lazily created single instance that looks up the input method service from the application
 * context held by AppContextHolder on each call.
 */
package com.lanvedor.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's handles on system services.
 */
public final class AppConfig {
    private static volatile AppConfig instance;

    /**
     * Double-checked locking on the volatile field creates one instance even with concurrent first
     * calls.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    public InputMethodManager getInputMethodManager() {
        // AppContextHolder's context must be set before this is called.
        return (InputMethodManager) AppContextHolder.INSTANCE.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
