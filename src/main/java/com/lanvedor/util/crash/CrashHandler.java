package com.lanvedor.util.crash;

/**
 * The process-wide handler that non-fatal failures are reported to.
 */
public final class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }
}
