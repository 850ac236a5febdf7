package com.lanvedor;

import com.lanvedor.core.account.AccountInfo;

/**
 * The configuration ConfigManager falls back on.
 */
public class FallbackConfigStore extends ConfigStore {
    FallbackConfigStore(ConversationPresenter presenter, AccountInfo accountInfo) {
        super(presenter, accountInfo);
    }
}
