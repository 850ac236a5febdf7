/*
 * A lazily created singleton over ranking.db that holds a lock, the database helper, the chat row
 * store and an in-memory cache. Reads of scores and normalization totals check the cache first and
 * query SQLite only on a miss. The ranking table identifies chats by their row id in jids, which
 * JidRowStore creates on the first lookup.
 */
package com.lanvedor.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.data.db.DatabaseConnection;
import com.lanvedor.jid.Jid;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The ranking database: decayed event counts per chat (table ranking, keyed by the chat's row in
 * jids) and the running totals per (type, event) (table normalization). RankingManager writes the
 * rows under lock and keeps the cache in step; reads go through the cache.
 */
public final class RankingStore {
    /** Events are numbered 0 to 12. */
    static final int EVENT_COUNT = 13;
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built store.
     */
    private static volatile RankingStore instance;

    /**
     * None of the methods here acquire this lock; the reads below run without it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final DatabaseHelper databaseHelper;
    public final JidRowStore jidRowStore;
    public final StatusRankingCache cache = new StatusRankingCache();

    RankingStore(Context context) {
        this.databaseHelper = new DatabaseHelper(context);
        this.jidRowStore = new JidRowStore(this.databaseHelper);
    }

    public static RankingStore getInstance() {
        if (instance == null) {
            synchronized (RankingStore.class) {
                if (instance == null) {
                    instance = new RankingStore(AppContextHolder.INSTANCE.context);
                }
            }
        }
        return instance;
    }

    /**
     * The chat's scores indexed by event; a null slot is an event never recorded.
     */
    public final RankingScore[] getScores(Jid jid) {
        // All callers share the cached array itself.
        RankingScore[] cached = this.cache.scoresFor(jid);
        if (cached != null) {
            return cached;
        }
        RankingScore[] scores = new RankingScore[EVENT_COUNT];
        // The row lookup inserts a jids row for a chat not seen before, so even this read can
        // write to the database. A null chat gives -1 and skips the query.
        long rowId = this.jidRowStore.getRowId(jid);
        if (rowId != -1) {
            try (Cursor cursor = this.databaseHelper.getWritableDatabase().rawQuery("SELECT event, last_update, decay1, decay7, decay28, decay84 FROM ranking WHERE jid_row_id = ?", new String[]{String.valueOf(rowId)})) {
                while (cursor.moveToNext()) {
                    int event = cursor.getInt(0);
                    // Rows with an event outside 0..12 are skipped instead of failing the read.
                    if (event >= 0 && event < EVENT_COUNT) {
                        scores[event] = new RankingScore(jid, event, cursor.getLong(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4), cursor.getDouble(5));
                    }
                }
            }
        }
        // The array is cached even when every slot is null, so a chat with no rows is not queried
        // again.
        this.cache.scores.put(jid, scores);
        return scores;
    }

    public final RankingScore getScore(Jid jid, int event) {
        // An event outside 0..12 throws ArrayIndexOutOfBoundsException here, unlike the silent
        // skip when rows are read.
        return getScores(jid)[event];
    }

    /**
     * The running total of one event over non-group (type 0) or group (type 1) chats, or null if
     * none was recorded.
     */
    public final StatusRankingAggregateMetric getNormalization(int type, int event) {
        // The key is a fresh Pair; android.util.Pair compares by its elements, so it finds an
        // entry stored under an equal pair.
        StatusRankingAggregateMetric cached = this.cache.aggregates.get(new android.util.Pair<>(type, event));
        if (cached != null) {
            return cached;
        }
        try (Cursor cursor = this.databaseHelper.getWritableDatabase().rawQuery("SELECT last_update, decay1, decay7, decay28, decay84 FROM normalization WHERE type = ? AND event = ?", new String[]{String.valueOf(type), String.valueOf(event)})) {
            // Nothing is cached when no row exists, so every later call for the same pair queries
            // again.
            if (!cursor.moveToNext()) {
                return null;
            }
            StatusRankingAggregateMetric metric = new StatusRankingAggregateMetric(type, event, cursor.getLong(0), cursor.getDouble(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4));
            // The metric passes through the cache's lookup before it is returned.
            this.cache.lookup(metric);
            return metric;
        }
    }

    /** Opens ranking.db and hands out its connection. */
    public static final class DatabaseHelper {
        private final SQLiteOpenHelper openHelper;

        DatabaseHelper(Context context) {
            // The database is at schema version 1. onCreate builds the three tables only when the
            // file is first created.
            this.openHelper = new SQLiteOpenHelper(context, "ranking.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE jids (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_string TEXT UNIQUE)");
                    // UNIQUE (jid_row_id, event) allows at most one row per chat and event,
                    // matching the single slot per event in getScores.
                    db.execSQL("CREATE TABLE ranking (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid_row_id INTEGER, event INTEGER, last_update INTEGER, decay1 REAL, decay7 REAL, decay28 REAL, decay84 REAL, UNIQUE (jid_row_id, event))");
                    // Likewise, there is at most one total per (type, event).
                    db.execSQL("CREATE TABLE normalization (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, event INTEGER, last_update INTEGER, decay1 REAL, decay7 REAL, decay28 REAL, decay84 REAL, UNIQUE (type, event))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }

        public final DatabaseConnection getWritableDatabase() {
            // Each call wraps the helper's database in a new DatabaseConnection. SQLiteOpenHelper
            // opens the file once and returns that same database afterwards.
            return new DatabaseConnection(this.openHelper.getWritableDatabase());
        }
    }

    /** Row ids of chats in the jids table; a chat gets its row the first time it is asked for. */
    public static final class JidRowStore {
        private final DatabaseHelper databaseHelper;

        JidRowStore(DatabaseHelper databaseHelper) {
            this.databaseHelper = databaseHelper;
        }

        /**
         * The method is synchronized, so two threads asking for the same new chat cannot both miss
         * the select and then both insert.
         */
        public final synchronized long getRowId(Jid jid) {
            if (jid == null) {
                return -1;
            }
            DatabaseConnection db = this.databaseHelper.getWritableDatabase();
            // Chats are matched by raw string, the same value the UNIQUE column stores.
            try (Cursor cursor = db.rawQuery("SELECT _id FROM jids WHERE raw_string = ?", new String[]{jid.rawString})) {
                if (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
            }
            ContentValues values = new ContentValues();
            values.put("raw_string", jid.rawString);
            // The id of the new row is returned directly, so later calls for this chat find the
            // same id through the select.
            return db.insert("jids", null, values);
        }
    }
}
