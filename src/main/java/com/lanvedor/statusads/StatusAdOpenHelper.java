/*
 * Opens and manages the SQLite file "stad.db" at schema version 7, holding an actors table and an
 * ads table. Creation builds both tables; a downgrade or a supported upgrade drops both and
 * recreates them, so stored actors and ads do not survive a version change. Any other version pair
 * is rejected with SQLiteException.
 */
package com.lanvedor.statusads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvedor.util.Log;

public final class StatusAdOpenHelper extends SQLiteOpenHelper {

    public Context context;

    public StatusAdOpenHelper(Context context) {
        // The version 7 passed here is repeated as a literal in onUpgrade's checks and messages;
        // both must change together.
        super(context, "stad.db", (SQLiteDatabase.CursorFactory) null, 7);
        this.context = context;
    }

    public final void onCreate(SQLiteDatabase database) {
        Log.i("StatusAdOpenHelper/Initializing DB for stads");
        // fbid is UNIQUE in actors and id is UNIQUE in ads; the other column names match
        // StatusAdColumns.
        database.execSQL("CREATE TABLE actors " + "(" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "fbid" + " TEXT UNIQUE, " + "name" + " TEXT, " + "jid" + " TEXT, " + "photo_url" + " TEXT, " + "photo_mimetype" + " TEXT, " + "fb_deeplink" + " TEXT, " + "fb_url" + " TEXT, " + "ig_deeplink" + " TEXT, " + "ig_url" + " TEXT" + ")");
        database.execSQL("CREATE TABLE ads (" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "id" + " TEXT UNIQUE, " + "tracking_token" + " TEXT, " + "expiration_server_time_millis" + " INTEGER, " + "creative_media_type" + " INTEGER, " + "creative_media_mimetype" + " TEXT, " + "creative_media_url" + " TEXT, " + "creative_media_size" + " INTEGER, " + "creative_caption" + " TEXT, " + "action_type" + " INTEGER, " + "action_cta" + " TEXT, " + "action_link_deep_link" + " TEXT, " + "action_link_deep_store_link" + " TEXT, " + "action_link_package_name" + " TEXT, " + "action_link_url" + " TEXT, " + "action_link_domain" + " TEXT, " + "action_link_image_url" + " TEXT, " + "action_link_image_mimetype" + " TEXT, " + "action_link_title" + " TEXT, " + "action_link_snippet" + " TEXT, " + "fbid" + " TEXT" + ")");
    }

    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.i("StatusAdOpenHelper/onDowngrade " + oldVersion + " to " + newVersion);
        // DROP TABLE IF EXISTS lets this run whether or not the tables were ever created.
        database.execSQL("DROP TABLE IF EXISTS " + "ads");
        database.execSQL("DROP TABLE IF EXISTS " + "actors");
        onCreate(database);
        Log.i("StatusAdOpenHelper/onDowngrade done");
    }

    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.i("StatusAdOpenHelper/onUpgrade " + oldVersion + " to " + newVersion);
        // Any target other than 7 is refused before the old version is looked at.
        if (newVersion != 7) {
            throw new SQLiteException("Unknown upgrade version for stad.db: " + oldVersion + " to " + newVersion + ". Current version is " + 7);
        }
        // Old versions 1 through 6 share one drop-and-recreate path; any other old value, such as
        // 0, reaches the default and throws.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                database.execSQL("DROP TABLE IF EXISTS " + "ads");
                database.execSQL("DROP TABLE IF EXISTS " + "actors");
                onCreate(database);
                Log.i("StatusAdOpenHelper/onUpgrade done");
                return;
            default:
                throw new SQLiteException("Unknown old version for stad.db upgrade: " + oldVersion + " to " + newVersion + ". Current version is " + 7);
        }
    }
}
