/*
 * Holds one process-wide instance, created lazily under a class lock with double-checked locking
 * on a volatile field; it has no other state or members.
 */
package com.lanvedor;

/**
 * The media transfers of the chat screens.
 */
public final class MediaManager {
    private static volatile MediaManager instance;

    public static MediaManager getInstance() {
        if (instance == null) {
            synchronized (MediaManager.class) {
                if (instance == null) {
                    instance = new MediaManager();
                }
            }
        }
        return instance;
    }
}
