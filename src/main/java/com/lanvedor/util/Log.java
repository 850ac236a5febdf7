/*
 * Thin wrappers over android.util.Log that fix the tag, so callers pass only the message, plus an
 * optional throwable whose stack trace is logged too.
 */
package com.lanvedor.util;

/**
 * The app's log, written under one tag.
 */
public final class Log {
    private static final String TAG = "lanvedor";

    private Log() {
    }

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }

    public static void i(String message, Throwable t) {
        android.util.Log.i(TAG, message, t);
    }

    public static void w(String message) {
        android.util.Log.w(TAG, message);
    }

    public static void w(String message, Throwable t) {
        android.util.Log.w(TAG, message, t);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }

    public static void e(Throwable t) {
        // getMessage may return null, and String.valueOf turns that into the text "null" so the
        // log call always gets a message.
        android.util.Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void e(String message, Throwable t) {
        android.util.Log.e(TAG, message, t);
    }

    /** An assertion-level message: something that should never happen. */
    public static void a(String message) {
        // wtf may end the process, depending on system settings; Checks.reportFailure uses this as
        // its path when debug is off.
        android.util.Log.wtf(TAG, message);
    }
}
