package com.lanvedor.core;

/**
 * Whether the phone is online, for screens that need the network.
 */
public final class ConnectivityHelper {
    private static volatile ConnectivityHelper instance;

    public static ConnectivityHelper getInstance() {
        if (instance == null) {
            synchronized (ConnectivityHelper.class) {
                if (instance == null) {
                    instance = new ConnectivityHelper();
                }
            }
        }
        return instance;
    }

    /** True while the phone has no connection to the chat server. */
    public boolean isOffline() {
        return !com.lanvedor.NetworkState.getInstance().isConnected();
    }

    /** True when the primary external storage is a removable card, not built-in shared storage. */
    public static boolean isExternalStorageRemovable() {
        return android.os.Environment.isExternalStorageRemovable();
    }
}
