package com.lanvedor.data;

import android.content.Context;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Where the message store lives: the directory of its database, the connection provider and the
 * lock that database work takes (read lock for ordinary work, write lock to replace the file).
 */
public final class StorageContext {
    private static volatile StorageContext instance;
    public final ConnectionProvider connectionProvider = new ConnectionProvider();
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public File directory;

    public static StorageContext getInstance() {
        if (instance == null) {
            synchronized (StorageContext.class) {
                if (instance == null) {
                    instance = new StorageContext();
                }
            }
        }
        return instance;
    }

    /** Run at the app's start: the store's database belongs to the application context. */
    public void open(Context context) {
        directory = context.getDatabasePath(MessageDatabaseHelper.NAME).getParentFile();
        connectionProvider.open(context);
    }
}
