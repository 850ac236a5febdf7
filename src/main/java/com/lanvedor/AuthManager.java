package com.lanvedor;

/**
 * The account sign-in state of the app, shared through the web client.
 */
public final class AuthManager {
    private static volatile AuthManager instance;

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }
}
