package com.lanvedor.data;

import android.database.sqlite.SQLiteDatabase;

import com.lanvedor.util.Log;

import java.io.File;

/**
 * What the store does with a corrupt database file: it deletes it with its journal files, so that
 * the open helper creates a new, empty one.
 */
final class DatabaseRecovery {
    private DatabaseRecovery() {
    }

    static void handleCorruption(File file) {
        Log.e("msgstore/corrupt " + file);
        if (!SQLiteDatabase.deleteDatabase(file)) {
            Log.w("msgstore/corrupt/delete failed " + file);
        }
    }
}
