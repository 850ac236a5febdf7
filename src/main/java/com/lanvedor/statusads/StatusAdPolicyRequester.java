package com.lanvedor.statusads;

/**
 * Process-wide sender of the status-ad policy request, handed to the ad buffer at its creation.
 */
public final class StatusAdPolicyRequester {
    private static volatile StatusAdPolicyRequester instance;

    public static StatusAdPolicyRequester getInstance() {
        if (instance == null) {
            synchronized (StatusAdPolicyRequester.class) {
                if (instance == null) {
                    instance = new StatusAdPolicyRequester();
                }
            }
        }
        return instance;
    }

    /** The buffer that hears the policy's answer. */
    StatusAdBufferManager callback;
    final AccountProvider accountProvider = new AccountProvider();
    final com.lanvedor.messaging.MessageClient messageClient = com.lanvedor.messaging.MessageClient.getInstance();

    /** The account a policy request is made for: this user's. */
    static final class AccountProvider {
        android.accounts.Account getAccount() {
            return new android.accounts.Account(com.lanvedor.ChatMediaHelper.getInstance().getOwnJid().rawString, "com.lanvedor");
        }
    }
}
