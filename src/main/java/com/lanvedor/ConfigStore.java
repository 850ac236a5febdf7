package com.lanvedor;

import com.lanvedor.core.account.AccountInfo;

/**
 * The configuration that ConfigManager holds, read through the conversation presenter and the
 * account it is built with.
 */
public class ConfigStore {
    final ConversationPresenter presenter;
    final AccountInfo accountInfo;

    ConfigStore(ConversationPresenter presenter, AccountInfo accountInfo) {
        this.presenter = presenter;
        this.accountInfo = accountInfo;
    }
}
