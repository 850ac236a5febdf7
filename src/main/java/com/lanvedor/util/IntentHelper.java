package com.lanvedor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Intents to other apps' screens. */
public final class IntentHelper {
    private IntentHelper() {
    }

    /** Opens the system settings screen of this app, where its permissions are granted. */
    public static void openPermissionSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
