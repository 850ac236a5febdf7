/*
 * Holds one lazily made instance of an otherwise empty class; the double check under the class
 * lock keeps concurrent first calls from building two.
 */
package com.lanvedor.data;

/**
 * Process-wide cache of business profiles, shared through AppServices.
 */
public final class BusinessCache {
    private static volatile BusinessCache instance;

    public static BusinessCache getInstance() {
        if (instance == null) {
            synchronized (BusinessCache.class) {
                if (instance == null) {
                    instance = new BusinessCache();
                }
            }
        }
        return instance;
    }
}
