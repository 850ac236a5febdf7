package com.lanvedor;

/**
 * Process-wide helper for a chat's media, shared through AppServices.
 */
public final class ChatMediaHelper {
    private static volatile ChatMediaHelper instance;

    public static ChatMediaHelper getInstance() {
        if (instance == null) {
            synchronized (ChatMediaHelper.class) {
                if (instance == null) {
                    instance = new ChatMediaHelper();
                }
            }
        }
        return instance;
    }
}
