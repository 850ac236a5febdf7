package com.lanvedor.account;

/**
 * The account's settings, shared by the features that act for the account.
 */
public final class AccountSettings {
    private static final AccountSettings INSTANCE = new AccountSettings();

    public static AccountSettings getInstance() {
        return INSTANCE;
    }
}
