package com.lanvedor.data;

/**
 * The media files of the stored messages.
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
