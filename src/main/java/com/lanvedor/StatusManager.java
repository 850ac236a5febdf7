/*
 * Holds only a lazily created process-wide instance, built by the first getInstance call through
 * double-checked locking on a volatile field.
 */
package com.lanvedor;

/**
 * The status updates of the user's contacts.
 */
public final class StatusManager {
    private static volatile StatusManager instance;

    public static StatusManager getInstance() {
        if (instance == null) {
            synchronized (StatusManager.class) {
                if (instance == null) {
                    instance = new StatusManager();
                }
            }
        }
        return instance;
    }
}
