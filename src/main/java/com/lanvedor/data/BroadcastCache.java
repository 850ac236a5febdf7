/*
 * Holds one lazily made instance of an otherwise empty class; the volatile field means readers
 * that skip the lock see it only once it is fully built.
 */
package com.lanvedor.data;

/**
 * Process-wide cache of broadcast lists, shared through AppServices.
 */
public final class BroadcastCache {
    private static volatile BroadcastCache instance;

    public static BroadcastCache getInstance() {
        if (instance == null) {
            synchronized (BroadcastCache.class) {
                if (instance == null) {
                    instance = new BroadcastCache();
                }
            }
        }
        return instance;
    }
}
