/*
 * Answers whether the app holds the location or contacts permissions, checked against the
 * application context in AppContextHolder, and asks an activity to request contacts access.
 */
package com.lanvedor.core;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.lanvedor.location.LocationSharer;

/**
 * Tells which runtime permissions the app holds.
 */
public final class PermissionManager {
    private static volatile PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public boolean hasLocationPermission() {
        // A single granted entry of LocationSharer.permissions is enough; when none is granted, or
        // the array is empty, the answer is false.
        for (String permission : LocationSharer.permissions) {
            if (ContextCompat.checkSelfPermission(AppContextHolder.INSTANCE.context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(AppContextHolder.INSTANCE.context, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks the user for the contacts permission. */
    public void requestContacts(android.app.Activity activity) {
        // The user's answer comes back to the activity's onRequestPermissionsResult with request
        // code 0.
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_CONTACTS}, 0);
    }
}
