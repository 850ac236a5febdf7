package com.lanvedor;

/**
 * The rules on which media may be fetched; the media downloads are given it.
 */
public final class MediaPolicy {
    private static volatile MediaPolicy instance;

    public static MediaPolicy getInstance() {
        if (instance == null) {
            synchronized (MediaPolicy.class) {
                if (instance == null) {
                    instance = new MediaPolicy();
                }
            }
        }
        return instance;
    }

    public final NetworkState networkMonitor = NetworkState.getInstance();

    /** Whether the message's media may be fetched on the network the phone has now: any connected one. */
    public boolean isNetworkSafe(com.lanvedor.protocol.message.MediaMessage message) {
        return networkMonitor.isConnected();
    }

    /** Whether media may be fetched ahead of being asked for on a network of this type: only on Wi-Fi. */
    public boolean isNetworkSafeForPrefetch(int networkType, com.lanvedor.protocol.message.MediaMessage message) {
        return networkType == android.net.ConnectivityManager.TYPE_WIFI;
    }
}
