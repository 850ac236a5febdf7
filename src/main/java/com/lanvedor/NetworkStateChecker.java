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
}
