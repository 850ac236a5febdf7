package com.lanvedor;

import com.lanvedor.util.crash.CrashHandler;

/**
 * Checks the network state; failures it meets are reported to crashReporter, which the app sets at
 * start.
 */
public final class NetworkStateChecker {
    public static CrashHandler crashReporter;
    private static final NetworkStateChecker INSTANCE = new NetworkStateChecker();

    public static NetworkStateChecker getInstance() {
        return INSTANCE;
    }

    /** How many failures were reported. */
    public volatile int errorCount;

    /** A failure met on the network, e.g. a media url without its signature; counted and logged. */
    public synchronized void reportError() {
        errorCount++;
        com.lanvedor.util.Log.w("networkstate/error " + errorCount);
    }
}
