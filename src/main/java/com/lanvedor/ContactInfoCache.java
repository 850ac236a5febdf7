package com.lanvedor;

/**
 * Process-wide cache of contact details, shared through AppServices.
 */
public final class ContactInfoCache {
    private static volatile ContactInfoCache instance;

    public static ContactInfoCache getInstance() {
        if (instance == null) {
            synchronized (ContactInfoCache.class) {
                if (instance == null) {
                    instance = new ContactInfoCache();
                }
            }
        }
        return instance;
    }
}
