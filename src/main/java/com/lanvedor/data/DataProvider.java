package com.lanvedor.data;

import com.lanvedor.jid.JidManager;

/**
 * Gives the chat screens the jids and the database they read from; created once, on first use,
 * by the first chat screen.
 */
public final class DataProvider {
    public static volatile DataProvider instance;
    public final JidManager jidManager;
    public final DatabaseManager databaseManager;

    public DataProvider(JidManager jidManager, DatabaseManager databaseManager) {
        this.jidManager = jidManager;
        this.databaseManager = databaseManager;
    }
}
