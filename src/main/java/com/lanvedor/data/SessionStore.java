package com.lanvedor.data;

/**
 * The sessions that the message store keeps for the app.
 */
public final class SessionStore {
    private static volatile SessionStore instance;

    public static SessionStore getInstance() {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }
        return instance;
    }
}
