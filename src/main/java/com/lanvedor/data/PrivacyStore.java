/*
 * Hands out one shared instance, built on first request; the volatile field and the null check
 * repeated under the class lock keep racing threads from building two.
 */
package com.lanvedor.data;

/**
 * The user's privacy settings.
 */
public final class PrivacyStore {
    private static volatile PrivacyStore instance;

    public static PrivacyStore getInstance() {
        if (instance == null) {
            synchronized (PrivacyStore.class) {
                if (instance == null) {
                    instance = new PrivacyStore();
                }
            }
        }
        return instance;
    }
}
