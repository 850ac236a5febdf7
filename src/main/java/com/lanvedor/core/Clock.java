/*
 * A lazily created single clock whose currentTimeMillis returns the system wall-clock time in
 * milliseconds.
 */
package com.lanvedor.core;

/**
 * The app's clock.
 */
public final class Clock {
    private static volatile Clock instance;

    public static Clock getInstance() {
        if (instance == null) {
            synchronized (Clock.class) {
                if (instance == null) {
                    instance = new Clock();
                }
            }
        }
        return instance;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
