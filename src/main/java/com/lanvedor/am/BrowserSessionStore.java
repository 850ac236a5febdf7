package com.lanvedor.am;

import android.database.Cursor;

import com.lanvedor.data.StorageContext;
import com.lanvedor.data.db.DatabaseConnection;

import java.util.HashMap;
import java.util.Map;

/**
 * The browsers paired with this phone, one row each in the message store's `sessions` table:
 * the browser's secret and login token, what it runs on, when it was last active.
 */
public final class BrowserSessionStore {
    public final DbHelper dbHelper = new DbHelper();

    /** Every stored browser by its id. */
    Map<String, BrowserSession> load() {
        Map<String, BrowserSession> browsers = new HashMap<>();
        Cursor cursor = dbHelper.getDatabase().rawQuery(
                "SELECT browser_id, secret, token, os, browser_type, last_active, timeout, fservice FROM sessions", null);
        try {
            while (cursor.moveToNext()) {
                BrowserSession session = new BrowserSession(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(6) != 0, cursor.getInt(7) != 0);
                session.lastActive = cursor.getLong(5);
                browsers.put(session.browserId, session);
            }
        } finally {
            cursor.close();
        }
        return browsers;
    }

    void delete(String browserId) {
        dbHelper.getDatabase().delete("sessions", "browser_id = ?", new String[]{browserId});
    }

    /** The message store's connection, with the `sessions` table made on first use. */
    public static final class DbHelper {
        public synchronized DatabaseConnection getDatabase() {
            DatabaseConnection connection = StorageContext.getInstance().connectionProvider.getConnection();
            connection.execSQL("CREATE TABLE IF NOT EXISTS sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " browser_id TEXT UNIQUE, secret TEXT, token TEXT, os TEXT, browser_type TEXT,"
                    + " last_active INTEGER, timeout INTEGER, fservice INTEGER)");
            return connection;
        }
    }

    /** One paired browser. */
    public static final class BrowserSession {
        public final String browserId;
        public String secret;
        public String token;
        public String os;
        public String browserType;
        public boolean timeout;
        public boolean fservice;
        public long lastActive;
        /** When the browser went idle (0 while active). */
        public long idleSince;

        public BrowserSession(String browserId, String secret, String token, String os, String browserType, boolean timeout,
                boolean fservice) {
            this.browserId = browserId;
            this.secret = secret;
            this.token = token;
            this.os = os;
            this.browserType = browserType;
            this.timeout = timeout;
            this.fservice = fservice;
        }
    }
}
