/*
 * Keeps a single lazily built instance; the first getInstance() creates it inside a class-level
 * lock, and later calls get the same object.
 */
package com.lanvedor.data;

/**
 * The groups the user takes part in.
 */
public final class GroupStore {
    private static volatile GroupStore instance;

    public static GroupStore getInstance() {
        if (instance == null) {
            synchronized (GroupStore.class) {
                if (instance == null) {
                    instance = new GroupStore();
                }
            }
        }
        return instance;
    }
}
