package com.lanvedor.data;

/**
 * The account of the registered user, shared by the chat screens.
 */
public final class AccountManager {
    private static volatile AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }
}
