package com.lanvedor;

/**
 * The contacts the app has read, shared through the web client.
 */
public final class ContactCache {
    private static volatile ContactCache instance;

    public static ContactCache getInstance() {
        if (instance == null) {
            synchronized (ContactCache.class) {
                if (instance == null) {
                    instance = new ContactCache();
                }
            }
        }
        return instance;
    }
}
