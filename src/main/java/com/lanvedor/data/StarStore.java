/*
 * Writes the starred flag, 1 or 0, of rows in the messages table through the writable connection.
 * setStarred targets each given message by chat jid, direction and id and adds up the row counts
 * its updates report. unstarAll clears the flag for one chat or for the whole table. Both return
 * whether any update reported a row.
 */
package com.lanvedor.data;

import android.content.ContentValues;
import com.lanvedor.data.db.DatabaseConnection;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import java.util.Collection;

/**
 * Stars and unstars messages in the message store.
 */
public final class StarStore {
    private static volatile StarStore instance;

    public static StarStore getInstance() {
        if (instance == null) {
            synchronized (StarStore.class) {
                if (instance == null) {
                    instance = new StarStore();
                }
            }
        }
        return instance;
    }

    /** False when no message changed. */
    public boolean setStarred(Collection<ProtocolMessage> messages, boolean starred) {
        DatabaseConnection connection = StorageContext.getInstance().connectionProvider.getWritableConnection();
        ContentValues values = new ContentValues(1);
        values.put("starred", starred ? 1 : 0);
        // An empty collection, or messages with no row, leave this at 0, so the method returns
        // false.
        int changed = 0;
        for (ProtocolMessage message : messages) {
            changed += connection.update("messages", values, "key_remote_jid=? AND key_from_me=? AND key_id=?",
                    new String[]{message.key.remoteJid.rawString, message.key.fromMe ? "1" : "0", message.key.id});
        }
        return changed > 0;
    }

    /** Unstars every starred message of the chat, or of all chats for a null jid; false when none was starred. */
    public boolean unstarAll(Jid jid) {
        DatabaseConnection connection = StorageContext.getInstance().connectionProvider.getWritableConnection();
        ContentValues values = new ContentValues(1);
        values.put("starred", 0);
        // A null jid drops the chat filter. Because only rows with starred=1 match, the count is
        // the number of messages that were starred before.
        int changed = jid == null ? connection.update("messages", values, "starred=1", null)
                : connection.update("messages", values, "starred=1 AND key_remote_jid=?", new String[]{jid.rawString});
        return changed > 0;
    }
}
