package com.lanvedor.media.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The media files database: one row per indexed file with its media type and content hash. The
 * app's start binds it to the application's context; the file is opened on first use.
 */
public final class MediaFileDbHelper {
    private static volatile MediaFileDbHelper instance;
    private OpenHelper helper;

    public static MediaFileDbHelper getInstance() {
        if (instance == null) {
            synchronized (MediaFileDbHelper.class) {
                if (instance == null) {
                    instance = new MediaFileDbHelper();
                }
            }
        }
        return instance;
    }

    /** Binds the database to this context, closing one opened before. */
    public synchronized void open(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new OpenHelper(context);
    }

    public synchronized SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase();
    }

    public synchronized SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }

    static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, "media.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE media_files (file TEXT NOT NULL, media_wa_type INTEGER NOT NULL, file_hash TEXT NOT NULL)");
            db.execSQL("CREATE INDEX media_files_hash_index ON media_files (file_hash)");
            db.execSQL("CREATE INDEX media_files_file_index ON media_files (file)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
