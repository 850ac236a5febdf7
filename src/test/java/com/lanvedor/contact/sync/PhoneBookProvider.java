/*
 * Stands in for the system contacts provider. Queries on the phone data URI return the test's
 * rows, and every other URI gets an empty cursor with the requested columns. Inserts, updates and
 * deletes change nothing and report nothing done.
 */
package com.lanvedor.contact.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's contacts provider for the contacts tests: the phone numbers the test puts in,
 * and no other entries.
 */
public class PhoneBookProvider extends ContentProvider {
    /**
     * Each array is one cursor row, matched by position to the query's projection;
     * MatrixCursor.addRow throws when an array's length differs from the projection's column
     * count. The tests put a name, then a number.
     */
    public static final List<String[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Built from the caller's projection, so column names are exactly what the caller asked
        // for.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            return cursor;
        }
        for (String[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes are ignored; the phone book changes only through rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
