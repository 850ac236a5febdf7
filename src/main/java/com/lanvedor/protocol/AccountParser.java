package com.lanvedor.protocol;

/**
 * Reads payment account replies.
 */
public final class AccountParser {
    private static final AccountParser INSTANCE = new AccountParser();

    public static AccountParser getInstance() {
        return INSTANCE;
    }
}
