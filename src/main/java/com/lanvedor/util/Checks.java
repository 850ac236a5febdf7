/*
 * Provides hard checks, which always throw at once on a bad argument or state, and soft checks,
 * which go through reportFailure; reportFailure throws while debug is TRUE and otherwise logs at
 * assertion level and lets the caller go on.
 */
package com.lanvedor.util;

import android.os.Looper;

/**
 * Argument and state checks. While debug is on, a failed soft check throws; otherwise it is logged.
 */
public final class Checks {
    /**
     * This is a Boolean, not a boolean, because reportFailure tests Boolean.TRUE.equals: null
     * counts as off, just like FALSE.
     */
    public static Boolean debug = Boolean.TRUE;

    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String notEmpty(String value) {
        // Both null and zero-length text fail, while a string of only spaces passes.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("empty");
        }
        return value;
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * This is the same as checkState, a hard check that throws whatever debug says.
     */
    public static void check(boolean condition) {
        checkState(condition);
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void assertTrue(boolean condition) {
        assertTrue(condition, "assertion failed");
    }

    public static void assertTrue(boolean condition, String message) {
        // Unlike checkState, a failure here only throws while debug is on.
        if (!condition) {
            reportFailure(message);
        }
    }

    /** Fails unless called on the main thread. */
    public static void checkThread() {
        // Compares thread objects, so it can be called from any thread, including one with no
        // Looper of its own.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            reportFailure("not on the main thread");
        }
    }

    public static void reportFailure(String message) {
        if (Boolean.TRUE.equals(debug)) {
            throw new IllegalStateException(message);
        }
        Log.a(message);
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
