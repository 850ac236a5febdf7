/*
 * Lazily creates one shared manager holding a main and a fallback configuration store, both built
 * from the same presenter and account info.
 */
package com.lanvedor;

import com.lanvedor.core.account.AccountInfo;

public class ConfigManager {
	private static volatile ConfigManager instance;
	public ConfigStore config;
	ConfigStore fallbackConfig;
	private final ConversationPresenter store;
	private final AccountInfo keyStore;

	private ConfigManager(ConversationPresenter store, AccountInfo keyStore) {
		this.store = store;
		this.keyStore = keyStore;
		this.fallbackConfig = new FallbackConfigStore(store, keyStore);
		this.config = new ConfigStore(store, keyStore);
	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			synchronized (ConfigManager.class) {
				// Checked again under the lock, so concurrent first calls build only one instance;
				// ConversationPresenter.instance is read at that moment, so it must already be
				// set.
				if (instance == null) {
					instance = new ConfigManager(ConversationPresenter.instance, AccountInfo.getInstance());
				}
			}
		}
		return instance;
	}
}
