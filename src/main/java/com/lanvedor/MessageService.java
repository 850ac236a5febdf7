package com.lanvedor;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvedor.data.MessageQueue;
import com.lanvedor.data.StorageContext;
import com.lanvedor.data.db.DatabaseConnection;
import com.lanvedor.jid.Jid;

/**
 * The message store's services for the screens that clear a chat: the chat's clear settings and
 * the queue that deletes the messages.
 */
public final class MessageService {
    private static volatile MessageService instance;
    public final StorageSettings storageSettings;
    public final MessageQueue messageQueue;

    private MessageService(StorageSettings storageSettings, MessageQueue messageQueue) {
        this.storageSettings = storageSettings;
        this.messageQueue = messageQueue;
    }

    public static MessageService getInstance() {
        if (instance == null) {
            synchronized (MessageService.class) {
                if (instance == null) {
                    instance = new MessageService(new StorageSettings(StorageContext.getInstance()), MessageQueue.getInstance());
                }
            }
        }
        return instance;
    }

    /** A chat's clear job in deleted_chat_jobs: up to which message it clears, and which kinds. */
    public static final class StorageSettings {
        private final StorageContext storageContext;

        StorageSettings(StorageContext storageContext) {
            this.storageContext = storageContext;
        }

        /**
         * Records that the chat's messages of the given categories, up to its latest one, are
         * being cleared; starred ones too unless keepStarred is set. The chat's earlier job is
         * replaced.
         */
        public void updateClearSettings(Jid jid, String categories, boolean keepStarred, boolean clearMedia) {
            DatabaseConnection db = storageContext.connectionProvider.getWritableConnection();
            storageContext.lock.writeLock().lock();
            try {
                long lastId = 0L;
                Cursor cursor = db.rawQuery("SELECT MAX(_id) FROM messages WHERE key_remote_jid=?", new String[]{jid.rawString});
                try {
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        lastId = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
                db.delete("deleted_chat_jobs", "key_remote_jid=?", new String[]{jid.rawString});
                ContentValues values = new ContentValues();
                values.put("key_remote_jid", jid.rawString);
                values.put("deleted_message_id", lastId);
                if (!keepStarred) {
                    values.put("deleted_starred_message_id", lastId);
                }
                values.put("deleted_message_categories", categories);
                db.insert("deleted_chat_jobs", null, values);
            } finally {
                storageContext.lock.writeLock().unlock();
            }
        }
    }
}
