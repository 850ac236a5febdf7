/*
 * Serves messages by key on top of the shared MessageStore. Single and batched reads and inserts
 * go through MessageStore.getInstance(), while bulk deletes and chat paging run SQL on the storage
 * context's connections directly. Paging reads only the key columns of a chat and then loads each
 * message in full through getMessage, so a key whose row is gone by then is dropped.
 */
package com.lanvedor.data;

import com.lanvedor.data.db.DatabaseConnection;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads, adds and deletes messages of the message store by key.
 */
public final class MessageRepository {
    private static volatile MessageRepository instance;

    public static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    instance = new MessageRepository();
                }
            }
        }
        return instance;
    }

    public ProtocolMessage getMessage(ProtocolMessage.MessageKey key) {
        // A null key gives null without touching the store.
        return key == null ? null : MessageStore.getInstance().getMessage(key);
    }

    /** The stored messages of these keys; keys of no stored message are left out. */
    public Collection<ProtocolMessage> getMessages(List<ProtocolMessage.MessageKey> keys) {
        List<ProtocolMessage> messages = new ArrayList<>();
        // Results keep the order of the keys, and a key given twice gives its message twice.
        for (ProtocolMessage.MessageKey key : keys) {
            ProtocolMessage message = getMessage(key);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    public boolean addMessage(ProtocolMessage message) {
        return MessageStore.getInstance().insertMessage(message);
    }

    /** Deletes the messages; with keepStarred the starred ones stay. */
    public void deleteMessages(Collection<ProtocolMessage> messages, boolean keepStarred, boolean notify) {
        DatabaseConnection connection = StorageContext.getInstance().connectionProvider.getWritableConnection();
        for (ProtocolMessage message : messages) {
            // One delete per message, matched by its full key. With keepStarred the extra clause
            // stops starred rows from matching, so they stay.
            connection.delete("messages", "key_remote_jid=? AND key_from_me=? AND key_id=?" + (keepStarred ? " AND (starred IS NULL OR starred=0)" : ""),
                    new String[]{message.key.remoteJid.rawString, message.key.fromMe ? "1" : "0", message.key.id});
        }
    }

    /** The newest messages of the chat (at most limit), before the message of id beforeId when one is given. */
    public List<ProtocolMessage> getChatMessages(Jid jid, String beforeId, int limit) {
        List<ProtocolMessage> messages = new ArrayList<>();
        // The subquery finds the _id of the message beforeId in this chat. When it finds no row,
        // IFNULL falls back to Long.MAX_VALUE, so the newest limit messages of the whole chat
        // qualify.
        android.database.Cursor cursor = StorageContext.getInstance().connectionProvider.getConnection().rawQuery(
                "SELECT key_from_me, key_id FROM messages WHERE key_remote_jid=? AND _id < IFNULL((SELECT _id FROM messages"
                        + " WHERE key_remote_jid=? AND key_id=?), 9223372036854775807) ORDER BY _id DESC LIMIT ?",
                new String[]{jid.rawString, jid.rawString, beforeId == null ? "" : beforeId, String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                ProtocolMessage message = getMessage(new ProtocolMessage.MessageKey(jid, cursor.getInt(0) == 1, cursor.getString(1)));
                if (message != null) {
                    // Rows come newest first, so inserting at index 0 leaves the list oldest
                    // first: rows with _id 9, 8, 7 become [7, 8, 9].
                    messages.add(0, message);
                }
            }
        } finally {
            cursor.close();
        }
        return messages;
    }
}
