/*
 * Supplies one lazily created, shared MediaEncryptor.
 */
package com.lanvedor.media.storage;

/**
 * Encrypts stored media; handed to the media downloads.
 */
public final class MediaEncryptor {
    private static volatile MediaEncryptor instance;

    /**
     * The volatile field and the second null check under the lock keep racing first calls to one
     * instance.
     */
    public static MediaEncryptor getInstance() {
        if (instance == null) {
            synchronized (MediaEncryptor.class) {
                if (instance == null) {
                    instance = new MediaEncryptor();
                }
            }
        }
        return instance;
    }
}
