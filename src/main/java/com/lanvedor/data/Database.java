/*
 * Holds the compiled media_refs statements that delete a path's row and shift its reference count;
 * prepare() gets the connection through ConnectionProvider and compiles both against it, so the
 * fields stay null until the first prepare().
 */
package com.lanvedor.data;

import android.database.sqlite.SQLiteStatement;

import com.lanvedor.data.db.DatabaseConnection;

/**
 * The message store's precompiled statements; prepare() compiles them for the current connection.
 */
public final class Database {
    private static volatile Database instance;
    private final ConnectionProvider connectionProvider;
    private DatabaseConnection preparedFor;
    public SQLiteStatement deleteMediaRef;
    public SQLiteStatement updateMediaRefCount;

    private Database(StorageContext storageContext) {
        this.connectionProvider = storageContext.connectionProvider;
    }

    public static Database getInstance() {
        if (instance == null) {
            synchronized (Database.class) {
                if (instance == null) {
                    instance = new Database(StorageContext.getInstance());
                }
            }
        }
        return instance;
    }

    /** Opens the database if needed and compiles the statements once per connection. */
    public synchronized void prepare() {
        DatabaseConnection connection = connectionProvider.getConnection();
        // This compares identity, so the statements compile once per connection, and again after
        // ConnectionProvider.open() drops its connection and getConnection() makes a new one.
        if (connection != preparedFor) {
            deleteMediaRef = connection.compileStatement("DELETE FROM media_refs WHERE path=?");
            // Index 1 is the count delta and index 2 the path: binding -1 and a path lowers that
            // row's ref_count by one.
            updateMediaRefCount = connection.compileStatement("UPDATE media_refs SET ref_count=ref_count+? WHERE path=?");
            preparedFor = connection;
        }
    }
}
