/*
 * A lazily created process-wide singleton. getInstance uses double-checked locking on the class
 * with a volatile field, so concurrent first calls share one instance.
 */
package com.lanvedor.ads;

/**
 * The broadcast lists the user sends to.
 */
public final class BroadcastManager {
    private static volatile BroadcastManager instance;

    public static BroadcastManager getInstance() {
        if (instance == null) {
            synchronized (BroadcastManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager();
                }
            }
        }
        return instance;
    }
}
