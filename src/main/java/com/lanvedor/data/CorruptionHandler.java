/*
 * Plugs into SQLite's corruption callback and passes each reported corruption to
 * DatabaseRecovery.handleCorruption for the file given at construction, ignoring the database
 * argument.
 */
package com.lanvedor.data;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class CorruptionHandler implements DatabaseErrorHandler
{
    private final File databaseFile;

    CorruptionHandler(File file) {
        this.databaseFile = file;
    }

    @Override
    public final void onCorruption(SQLiteDatabase sQLiteDatabase) {
        DatabaseRecovery.handleCorruption(this.databaseFile);
    }
}
