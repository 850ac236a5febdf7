package com.lanvedor.data;

import com.lanvedor.core.account.AccountInfo;

/**
 * The user's own entry in the contact store.
 */
public final class SelfContact extends ChatInfo {
    final AccountInfo accountInfo;

    public SelfContact(AccountInfo accountInfo) {
        super(null);
        this.accountInfo = accountInfo;
    }
}
