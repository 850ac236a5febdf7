package com.lanvedor.data;

/**
 * The message database's state as the chat screens see it; its events tell them that the
 * database became ready or changed.
 */
public final class DatabaseManager {
    private static volatile DatabaseManager instance;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /** A change of the database that a chat screen reacts to. */
    public static final class Event {
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }
}
