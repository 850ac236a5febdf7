package com.lanvedor.data;

import android.database.Cursor;
import android.support.v4.util.LruCache;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.MessageStatus;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.data.db.DatabaseConnection;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The per-recipient receipts of outgoing group, broadcast and status messages, cached by message
 * key and loaded from the store on a miss: the receipts table, or for a broadcast the copies in the
 * recipients' chats.
 */
public final class MessageQueue {
    private static volatile MessageQueue instance;
    public final LruCache<ProtocolMessage.MessageKey, ReceiptState> receiptStates = new LruCache<>(100);
    private final ConnectionProvider connectionProvider;
    private final JidFactory jidFactory;

    private MessageQueue(StorageContext storageContext, JidFactory jidFactory) {
        this.connectionProvider = storageContext.connectionProvider;
        this.jidFactory = jidFactory;
    }

    public static MessageQueue getInstance() {
        if (instance == null) {
            synchronized (MessageQueue.class) {
                if (instance == null) {
                    instance = new MessageQueue(StorageContext.getInstance(), JidFactory.getInstance());
                }
            }
        }
        return instance;
    }

    public ReceiptState getReceiptState(ProtocolMessage.MessageKey key) {
        ReceiptState state = receiptStates.get(key);
        if (state == null) {
            state = load(key);
            receiptStates.put(key, state);
        }
        return state;
    }

    /**
     * Deletes the messages the keys name: a single message, or for a MessageKeyBuilder every message
     * of its media type in its chat.
     */
    public void sendDeleteKeys(List<ProtocolMessage.MessageKey> keys, int flags) {
        DatabaseConnection db = connectionProvider.getWritableConnection();
        ReentrantReadWriteLock.WriteLock writeLock = StorageContext.getInstance().lock.writeLock();
        writeLock.lock();
        try {
            db.beginTransaction();
            try {
                for (ProtocolMessage.MessageKey key : keys) {
                    if (key instanceof ProtocolMessage.MessageKey.MessageKeyBuilder) {
                        String where = ((ProtocolMessage.MessageKey.MessageKeyBuilder) key).keepStarred
                                ? "key_remote_jid=? AND media_wa_type=? AND (starred IS NULL OR starred=0)"
                                : "key_remote_jid=? AND media_wa_type=?";
                        db.delete("messages", where, new String[]{key.remoteJid.rawString, key.id});
                    } else {
                        db.delete("messages", "key_remote_jid=? AND key_from_me=? AND key_id=?", new String[]{key.remoteJid.rawString, key.fromMe ? "1" : "0", key.id});
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            writeLock.unlock();
        }
    }

    private ReceiptState load(ProtocolMessage.MessageKey key) {
        ReceiptState state = new ReceiptState();
        String chat = key.remoteJid.rawString;
        Cursor cursor = StorageFormatter.isBroadcast(key.remoteJid)
                ? connectionProvider.getConnection().rawQuery("SELECT key_remote_jid, receipt_device_timestamp, read_device_timestamp, played_device_timestamp FROM messages WHERE key_from_me=1 AND key_id=? AND key_remote_jid!=?", new String[]{key.id, chat})
                : connectionProvider.getConnection().rawQuery("SELECT remote_resource, receipt_device_timestamp, read_device_timestamp, played_device_timestamp FROM receipts WHERE key_remote_jid=? AND key_id=?", new String[]{chat, key.id});
        try {
            while (cursor.moveToNext()) {
                Jid jid = jidFactory.fromString(cursor.getString(0));
                // the latest receipt a recipient sent is the one with a timestamp furthest on
                if (!cursor.isNull(3)) {
                    state.addReceipt(jid, 8, cursor.getLong(3));
                } else if (!cursor.isNull(2)) {
                    state.addReceipt(jid, 13, cursor.getLong(2));
                } else if (!cursor.isNull(1)) {
                    state.addReceipt(jid, 5, cursor.getLong(1));
                }
            }
        } finally {
            cursor.close();
        }
        return state;
    }

    /** One recipient's furthest status and the device time it was reached. */
    public static final class Entry {
        public final int status;
        public final long timestamp;

        Entry(int status, long timestamp) {
            this.status = status;
            this.timestamp = timestamp;
        }

        /** When the recipient reached the status (5 delivered, 8 played, 13 read) or a later one; 0 when not yet. */
        public long getTimestamp(int status) {
            return MessageStatus.compare(this.status, status) >= 0 ? timestamp : 0L;
        }
    }

    /** The receipts of one message, by recipient. */
    public static final class ReceiptState {
        public final Map<Jid, Entry> receipts = new HashMap<>();

        /** Records a receipt; false when the recipient already reached this status or a later one. */
        public synchronized boolean addReceipt(Jid jid, int status, long timestamp) {
            Entry entry = receipts.get(jid);
            if (entry != null && MessageStatus.compare(entry.status, status) >= 0) {
                return false;
            }
            receipts.put(jid, new Entry(status, timestamp));
            return true;
        }

        /**
         * The message's overall status: the least far status over its recipients, where one with
         * no receipt yet counts as 4 (on the server).
         */
        public synchronized int computeStatus(Collection<Jid> recipients) {
            int result = -1;
            if (recipients != null) {
                for (Jid jid : recipients) {
                    Entry entry = receipts.get(jid);
                    int status = entry == null ? 4 : entry.status;
                    if (result == -1 || MessageStatus.compare(status, result) < 0) {
                        result = status;
                    }
                }
            }
            return result == -1 ? 4 : result;
        }
    }
}
