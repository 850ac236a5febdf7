/*
 * Reports one runtime permission's state for the app, checked against the application context in
 * AppContextHolder, through a single lazily made instance.
 */
package com.lanvedor.core;

import android.support.v4.content.ContextCompat;

/**
 * Checks the app's runtime permissions.
 */
public final class PermissionChecker {
    private static volatile PermissionChecker instance;

    /**
     * Checked twice, once under the class lock, so concurrent first calls build only one instance.
     */
    public static PermissionChecker getInstance() {
        if (instance == null) {
            synchronized (PermissionChecker.class) {
                if (instance == null) {
                    instance = new PermissionChecker();
                }
            }
        }
        return instance;
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public int checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContextHolder.INSTANCE.context, permission);
    }
}
