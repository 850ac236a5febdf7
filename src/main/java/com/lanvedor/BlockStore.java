/*
 * Holds one lazily created BlockStore behind double-checked locking; the class has no state or
 * behaviour besides getInstance.
 */
package com.lanvedor;

/**
 * The blocked contacts, shared through the web client.
 */
public final class BlockStore {
    private static volatile BlockStore instance;

    public static BlockStore getInstance() {
        if (instance == null) {
            synchronized (BlockStore.class) {
                if (instance == null) {
                    instance = new BlockStore();
                }
            }
        }
        return instance;
    }
}
