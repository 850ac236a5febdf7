package com.lanvedor.data;

import android.content.Context;

import com.lanvedor.data.db.DatabaseConnection;

/**
 * Hands out the connection to the message store database. The app's start opens it for the
 * application context; the database file itself is opened on first use.
 */
public final class ConnectionProvider {
    private MessageDatabaseHelper helper;
    private DatabaseConnection connection;

    /** Binds the provider to the database of this context, closing one opened before. */
    synchronized void open(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new MessageDatabaseHelper(context);
        connection = null;
    }

    public synchronized DatabaseConnection getConnection() {
        if (connection == null) {
            connection = new DatabaseConnection(helper.getWritableDatabase());
        }
        return connection;
    }

    public DatabaseConnection getWritableConnection() {
        return getConnection();
    }
}
