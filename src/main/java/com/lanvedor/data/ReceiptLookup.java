/*
 * Reads one chat's message rows from the message store, starting at a given message, through one
 * shared query ordered by row id. getReceipts maps each row's key to its four receipt times,
 * keeping row order. getMessagesAfter builds messages with their timestamps instead, skipping the
 * starting message and stopping at an optional end id or a count limit. Both close their cursor in
 * a finally block.
 */
package com.lanvedor.data;

import android.database.Cursor;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the receipt times of the messages of a chat from the message store.
 */
public final class ReceiptLookup {
    private static volatile ReceiptLookup instance;

    public static ReceiptLookup getInstance() {
        if (instance == null) {
            synchronized (ReceiptLookup.class) {
                if (instance == null) {
                    instance = new ReceiptLookup();
                }
            }
        }
        return instance;
    }

    private static final String COLUMNS = "key_remote_jid, key_from_me, key_id, timestamp, receipt_server_timestamp,"
            + " receipt_device_timestamp, read_device_timestamp, played_device_timestamp";

    /** The receipt times of the messages of the chat from the given one on, by key. */
    public Map<ProtocolMessage.MessageKey, ReceiptStore.ReceiptTimes> getReceipts(ProtocolMessage.MessageKey from) {
        // LinkedHashMap keeps the rows' _id order; the starting message itself is the first entry
        // when it is found.
        Map<ProtocolMessage.MessageKey, ReceiptStore.ReceiptTimes> receipts = new LinkedHashMap<>();
        Cursor cursor = query(from);
        try {
            while (cursor.moveToNext()) {
                ReceiptStore.ReceiptTimes times = new ReceiptStore.ReceiptTimes();
                // Column indexes follow COLUMNS: 4 is the server receipt time, 5 the device
                // receipt time, 6 the read time and 7 the played time.
                times.sentTime = cursor.getLong(4);
                times.deliveredTime = cursor.getLong(5);
                times.readTime = cursor.getLong(6);
                times.playedTime = cursor.getLong(7);
                // The chat jid comes from the starting key, since the query returns only rows of
                // that chat.
                receipts.put(new ProtocolMessage.MessageKey(from.remoteJid, cursor.getInt(1) == 1, cursor.getString(2)), times);
            }
        } finally {
            cursor.close();
        }
        return receipts;
    }

    /** The messages of the chat after the given one, with their receipt times. */
    public List<ProtocolMessage> getMessagesAfter(Jid jid, ProtocolMessage.MessageKey after, String before, String limit) {
        List<ProtocolMessage> messages = new ArrayList<>();
        Cursor cursor = query(after);
        // A null limit means no cap; otherwise the text is trimmed first, so " 2 " gives a cap of
        // 2.
        int max = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit.trim());
        try {
            while (messages.size() < max && cursor.moveToNext()) {
                // Any row with the start id is skipped and does not count toward the limit.
                if (after.id.equals(cursor.getString(2))) {
                    continue;
                }
                // The end message is excluded, and only its id is compared, not its direction.
                if (before != null && before.equals(cursor.getString(2))) {
                    break;
                }
                ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(jid, cursor.getInt(1) == 1, cursor.getString(2)), cursor.getLong(3));
                message.receiptInfo = new ProtocolMessage.ReceiptInfo();
                // Device receipt time (column 5) becomes timestamp and server receipt time (column
                // 4) becomes serverTimestamp, while column 3 is the message's own timestamp.
                message.receiptInfo.timestamp = cursor.getLong(5);
                message.receiptInfo.serverTimestamp = cursor.getLong(4);
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    private static Cursor query(ProtocolMessage.MessageKey from) {
        // If the starting message has no row, IFNULL turns the subquery into 0, so every row of
        // the chat is returned from the first one on.
        return StorageContext.getInstance().connectionProvider.getConnection().rawQuery("SELECT " + COLUMNS
                + " FROM messages WHERE key_remote_jid=? AND _id >= IFNULL((SELECT _id FROM messages WHERE key_remote_jid=?"
                + " AND key_from_me=? AND key_id=?), 0) ORDER BY _id", new String[]{from.remoteJid.rawString,
                from.remoteJid.rawString, from.fromMe ? "1" : "0", from.id});
    }
}
