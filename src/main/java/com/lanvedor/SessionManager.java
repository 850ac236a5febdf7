package com.lanvedor;

/**
 * The app's session state; while suspended the user is not marked available.
 */
public final class SessionManager {
    private static volatile SessionManager instance;
    public volatile boolean suspended;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }
}
