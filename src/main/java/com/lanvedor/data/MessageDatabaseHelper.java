/*
 * Opens the message store database at version 2 and builds its schema: onCreate makes every table
 * and index in one pass, pay_transactions included, while onUpgrade adds only what a version-1
 * file lacks. The constructor hands corruption of the file to CorruptionHandler, which is given
 * the file's path. ConnectionProvider builds this helper and asks it for the writable database.
 */
package com.lanvedor.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's open helper of the message store database: it creates the tables that the data
 * layer's queries name, and hands corruption to CorruptionHandler.
 */
final class MessageDatabaseHelper extends SQLiteOpenHelper {
    static final String NAME = "msgstore.db";

    MessageDatabaseHelper(Context context) {
        // Version 2 must agree with the check in onUpgrade; raising it without a matching branch
        // there would leave older files without the new tables. The null factory means the default
        // cursors are used.
        super(context, NAME, null, 2, new CorruptionHandler(context.getDatabasePath(NAME)));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id growing, so a deleted message's row id is never handed to a
        // later message.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT NOT NULL,"
                + " key_from_me INTEGER, key_id TEXT NOT NULL, status INTEGER, needs_push INTEGER, data TEXT,"
                + " timestamp INTEGER, media_url TEXT, media_mime_type TEXT, media_wa_type INTEGER, media_size INTEGER,"
                + " media_name TEXT, media_caption TEXT, media_hash TEXT, media_duration INTEGER, origin INTEGER,"
                + " latitude REAL, longitude REAL, thumb_image TEXT, remote_resource TEXT, received_timestamp INTEGER,"
                + " receipt_server_timestamp INTEGER, receipt_device_timestamp INTEGER,"
                + " read_device_timestamp INTEGER, played_device_timestamp INTEGER, raw_data BLOB,"
                + " recipient_count INTEGER, participant_hash TEXT, starred INTEGER, quoted_row_id INTEGER,"
                + " mentioned_jids TEXT, multicast_id TEXT, edit_version INTEGER, media_enc_hash TEXT,"
                + " payment_transaction_id TEXT, forwarded INTEGER, preview_type INTEGER)");
        // The key is unique on chat, direction and id, so a second insert of the same message key
        // fails instead of adding a duplicate row.
        db.execSQL("CREATE UNIQUE INDEX messages_key_index ON messages (key_remote_jid, key_from_me, key_id)");
        // The queries treat a missing deleted_chat_jobs bound as row 1, so row 1 is never a real
        // message: it is taken by this placeholder.
        db.execSQL("INSERT INTO messages (key_remote_jid, key_from_me, key_id, status, needs_push, timestamp)"
                + " VALUES ('-1', 0, '-1', -1, 0, 0)");
        // Each recipient's receipt times for a message go in their own row, so one message key can
        // have several rows; unlike messages, this table has no direction column and no
        // uniqueness.
        db.execSQL("CREATE TABLE receipts (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT NOT NULL,"
                + " key_id TEXT NOT NULL, remote_resource TEXT, receipt_device_timestamp INTEGER,"
                + " read_device_timestamp INTEGER, played_device_timestamp INTEGER)");
        // The index is not unique, and it lets a lookup of all receipts for one chat and message
        // id avoid a full scan.
        db.execSQL("CREATE INDEX receipts_key_index ON receipts (key_remote_jid, key_id)");
        // Each media file path has one row, and UNIQUE keeps a single count per path; Database's
        // statements add a delta to ref_count or delete the row by path.
        db.execSQL("CREATE TABLE media_refs (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE, ref_count INTEGER)");
        // Each chat has one row, unique by its raw jid string, holding its display, read and last
        // message row ids, its unseen counters and its flags.
        db.execSQL("CREATE TABLE chat_view (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_string_jid TEXT UNIQUE,"
                + " display_message_row_id INTEGER, last_read_message_row_id INTEGER,"
                + " last_read_receipt_sent_message_row_id INTEGER, archived INTEGER, sort_timestamp INTEGER,"
                + " mod_tag INTEGER, gen REAL, spam_detection INTEGER, plaintext_disabled INTEGER,"
                + " vcard_ui_dismissed INTEGER, change_number_notified_message_row_id INTEGER, subject TEXT,"
                + " last_message_row_id INTEGER, unseen_message_count INTEGER, unseen_missed_calls_count INTEGER,"
                + " unseen_row_count INTEGER, unseen_earliest_message_received_time INTEGER,"
                + " last_important_message_row_id INTEGER, show_group_description INTEGER, hidden INTEGER)");
        // key_remote_jid is not unique here, so one chat can have several deletion jobs, each with
        // its own message row id bounds.
        db.execSQL("CREATE TABLE deleted_chat_jobs (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT NOT NULL,"
                + " deleted_message_id INTEGER, deleted_starred_message_id INTEGER, deleted_message_categories TEXT)");
        // Each status sender has one row, unique by jid, with the table ids of the last read
        // status and the last one a read receipt was sent for.
        db.execSQL("CREATE TABLE status_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT UNIQUE,"
                + " last_read_message_table_id INTEGER, last_read_receipt_sent_message_table_id INTEGER)");
        // This is shared with onUpgrade, so a new file and an upgraded version-1 file get the same
        // pay_transactions table.
        createPayTransactions(db);
        db.execSQL("CREATE TABLE call_logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_row_id INTEGER,"
                + " transaction_id INTEGER, call_result INTEGER, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version-1 files lack pay_transactions; a new file already got that table in onCreate,
        // which runs instead of onUpgrade.
        if (oldVersion < 2) {
            createPayTransactions(db);
        }
    }

    /** The transaction of a payment message, by the message's key (version 2). */
    private static void createPayTransactions(SQLiteDatabase db) {
        // The UNIQUE key allows at most one transaction row per message key, chat plus direction
        // plus id, and the amount is stored as text.
        db.execSQL("CREATE TABLE pay_transactions (_id INTEGER PRIMARY KEY AUTOINCREMENT, key_remote_jid TEXT NOT NULL,"
                + " key_from_me INTEGER, key_id TEXT NOT NULL, id TEXT, request INTEGER, sender TEXT, receiver TEXT, amount TEXT,"
                + " currency TEXT, note TEXT, type INTEGER, status INTEGER, status_ts INTEGER, UNIQUE (key_remote_jid, key_from_me, key_id))");
    }
}
