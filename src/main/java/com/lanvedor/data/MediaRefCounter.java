/*
 * Reads and adjusts per-path reference counts kept in the media_refs table. getRefCount runs one
 * query under the storage read lock. updateRefCount wraps that read, plus a delete or an update,
 * in a transaction on the provider's connection, also under the read lock. The prepared delete and
 * update statements come from Database.
 */
package com.lanvedor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteStatement;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.lanvedor.data.db.DatabaseConnection;
import com.lanvedor.util.Checks;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MediaRefCounter {
    private static volatile MediaRefCounter instance;
    public final Database database;
    private final DiskErrorTracker errorHandler;
    public final ConnectionProvider dbProvider;
    public final ReentrantReadWriteLock.ReadLock readLock;

    private MediaRefCounter(Database database, DiskErrorTracker errorHandler, StorageContext storageContext) {
        this.database = database;
        this.errorHandler = errorHandler;
        dbProvider = storageContext.connectionProvider;
        readLock = storageContext.lock.readLock();
    }

    public static MediaRefCounter getInstance() {
        if (instance == null) {
            synchronized (MediaRefCounter.class) {
                if (instance == null) {
                    instance = new MediaRefCounter(
                            Database.getInstance(),
                            DiskErrorTracker.instance,
                            StorageContext.getInstance()
                    );
                }
            }
        }
        return instance;
    }

    /**
     * Returns the stored count for path, or 0 when no row matches or the cursor is null. A disk
     * I/O failure is reported to the tracker with code 1 and then rethrown, and the read lock is
     * released on every path.
     */
    public final int getRefCount(String path) {
        this.readLock.lock();
        int refCount;
        try {
            DatabaseConnection connection = this.dbProvider.getConnection();
            String[] selectionArgs = new String[1];
            refCount = 0;
            selectionArgs[0] = path;
            Cursor cursor = connection.rawQuery(
                    "SELECT ref_count FROM media_refs WHERE path=?",
                    selectionArgs
            );
            Throwable primary = null;
            if (cursor != null) {
                try {
                    try {
                        // Only the first matching row is read; any further rows are ignored.
                        if (cursor.moveToNext()) {
                            refCount = cursor.getInt(0);
                        }
                    } catch (Throwable th) {
                        primary = th;
                        throw th;
                    }
                } catch (Throwable th) {
                    // keep the original failure and attach any error from closing the cursor
                    if (primary != null) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            ThrowableExtension.addSuppressed(primary, th2);
                        }
                    } else {
                        cursor.close();
                    }
                    throw th;
                }
            }
            // Reached only when the read succeeded, so on that path the cursor is closed here
            // exactly once.
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteDiskIOException e) {
            this.errorHandler.report(1);
            throw e;
        } finally {
            this.readLock.unlock();
        }
        return refCount;
    }

    /**
     * Returns the current count minus diff after deleting or updating the row. When the count is
     * at most diff, the row is deleted: count 2 with diff 3 gives -1, and a missing row with diff
     * 0 gives 0. Otherwise -diff is bound, so count 5 with diff 2 binds -2 and returns 3. An
     * update that touches no row returns -1.
     */
    public final int updateRefCount(String path, int diff) {
        Checks.checkArgument(diff >= 0);
        DatabaseConnection connection = dbProvider.getConnection();
        // Prepared before the transaction: the start's prepare() holds the database's lock while it
        // waits for the connection, which the transaction would hold.
        database.prepare();
        // The read lock is taken after prepare(). If beginTransaction fails it is released here,
        // because the finally below only covers a transaction that has started.
        readLock.lock();
        try {
            connection.beginTransaction();
        } catch (Throwable th) {
            readLock.unlock();
            throw th;
        }
        try {
            // getRefCount takes the read lock a second time, which a reentrant read lock allows,
            // and fetches a connection from the provider again.
            int currentRefCount = getRefCount(path);
            if (currentRefCount <= diff) {
                SQLiteStatement deleteFromMediaRefs = database.deleteMediaRef;
                deleteFromMediaRefs.bindString(1, path);
                deleteFromMediaRefs.execute();
                diff = currentRefCount - diff;
            } else {
                SQLiteStatement updateRefCount = database.updateMediaRefCount;
                updateRefCount.bindLong(1, -diff);
                updateRefCount.bindString(2, path);
                if (updateRefCount.executeUpdateDelete() == 0) {
                    diff = -1;
                } else {
                    diff = currentRefCount - diff;
                }
            }
            connection.setTransactionSuccessful();
            return diff;
        } finally {
            connection.endTransaction();
            readLock.unlock();
        }
    }
}
