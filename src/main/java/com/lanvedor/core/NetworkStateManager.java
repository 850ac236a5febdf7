package com.lanvedor.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Whether the phone has a network now, and whether airplane mode is on.
 */
public final class NetworkStateManager {
    private static volatile NetworkStateManager instance;
    private final AppContextHolder contextHolder;

    NetworkStateManager(AppContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    public static NetworkStateManager getInstance() {
        if (instance == null) {
            synchronized (NetworkStateManager.class) {
                if (instance == null) {
                    instance = new NetworkStateManager(AppContextHolder.INSTANCE);
                }
            }
        }
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) contextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
