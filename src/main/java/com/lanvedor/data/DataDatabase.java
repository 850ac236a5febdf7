package com.lanvedor.data;

/**
 * The chat database as the chat menus reach it.
 */
public final class DataDatabase {
    private static volatile DataDatabase instance;

    public static DataDatabase getInstance() {
        if (instance == null) {
            synchronized (DataDatabase.class) {
                if (instance == null) {
                    instance = new DataDatabase();
                }
            }
        }
        return instance;
    }
}
