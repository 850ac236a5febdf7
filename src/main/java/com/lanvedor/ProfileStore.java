package com.lanvedor;

/**
 * The profile of this account, shared through the web client.
 */
public final class ProfileStore {
    private static volatile ProfileStore instance;

    public static ProfileStore getInstance() {
        if (instance == null) {
            synchronized (ProfileStore.class) {
                if (instance == null) {
                    instance = new ProfileStore();
                }
            }
        }
        return instance;
    }
}
