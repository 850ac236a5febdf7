/*
 * Builds the User-Agent string anew on each call from the device's OS release, manufacturer and
 * model. getInstance hands out one shared provider, created on first use.
 */
package com.lanvedor.util;

import android.os.Build;

/**
 * The User-Agent the app sends to outside web services.
 */
public final class UserAgentProvider {
    private static volatile UserAgentProvider instance;

    /**
     * The volatile field and the second null check inside the lock keep concurrent first calls to
     * a single instance.
     */
    public static UserAgentProvider getInstance() {
        if (instance == null) {
            synchronized (UserAgentProvider.class) {
                if (instance == null) {
                    instance = new UserAgentProvider();
                }
            }
        }
        return instance;
    }

    public String getUserAgent() {
        return "Lanvedor/1.0 Android/" + Build.VERSION.RELEASE + " Device/" + Build.MANUFACTURER + "-" + Build.MODEL;
    }
}
