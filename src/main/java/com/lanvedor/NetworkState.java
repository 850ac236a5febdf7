package com.lanvedor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvedor.core.AppContextHolder;

/**
 * Whether the device has a network connection, from the system's connectivity service.
 */
public final class NetworkState {
    private static volatile NetworkState instance;
    private final AppContextHolder contextHolder;

    public static NetworkState getInstance() {
        if (instance == null) {
            synchronized (NetworkState.class) {
                if (instance == null) {
                    instance = new NetworkState(AppContextHolder.INSTANCE);
                }
            }
        }
        return instance;
    }

    private NetworkState(AppContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) contextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The active network's type (ConnectivityManager.TYPE_*); -1 when there is none, or it is not connected and includeDisconnected is false. */
    public int getNetworkType(boolean includeDisconnected) {
        ConnectivityManager manager = (ConnectivityManager) contextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && (includeDisconnected || info.isConnected()) ? info.getType() : -1;
    }
}
