/*
 * Holds one lazily created instance, built under the class lock with a double check on the
 * volatile field, and keeps no other state.
 */
package com.lanvedor;

/**
 * Call-state helper handed to the media downloads.
 */
public final class ChatCallHelper {
    private static volatile ChatCallHelper instance;

    public static ChatCallHelper getInstance() {
        if (instance == null) {
            synchronized (ChatCallHelper.class) {
                if (instance == null) {
                    instance = new ChatCallHelper();
                }
            }
        }
        return instance;
    }
}
