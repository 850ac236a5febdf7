package com.lanvedor;

import com.lanvedor.core.AppPreferences;

/**
 * Whether the user still has to accept updated terms of service. The flag lives in the app's
 * preferences ("tos_update_needed"); refresh() reads it again.
 */
public final class TosManager {
    private static volatile TosManager instance;
    private final AppPreferences preferences;
    private boolean updateNeeded;

    public static TosManager getInstance() {
        if (instance == null) {
            synchronized (TosManager.class) {
                if (instance == null) {
                    instance = new TosManager(AppPreferences.getInstance());
                }
            }
        }
        return instance;
    }

    private TosManager(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public void refresh() {
        updateNeeded = preferences.sharedPreferences.getBoolean("tos_update_needed", false);
    }

    public boolean needsUpdate() {
        return updateNeeded;
    }

    /** The user accepted the updated terms. */
    public void accept() {
        preferences.edit().putBoolean("tos_update_needed", false).apply();
        updateNeeded = false;
    }
}
