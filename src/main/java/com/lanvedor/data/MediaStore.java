/*
 * Provides one shared instance, created on the first getInstance() under the class lock and
 * returned unchanged by every later call.
 */
package com.lanvedor.data;

/**
 * The stored media files of the chats.
 */
public final class MediaStore {
    private static volatile MediaStore instance;

    public static MediaStore getInstance() {
        if (instance == null) {
            synchronized (MediaStore.class) {
                if (instance == null) {
                    instance = new MediaStore();
                }
            }
        }
        return instance;
    }
}
