package com.lanvedor;

import android.content.Context;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.MessageHolder;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * Marks chats read or unread: the unread count of the chat in the chat info cache.
 */
public final class ReadStateManager {
    private static volatile ReadStateManager instance;

    public static ReadStateManager getInstance() {
        if (instance == null) {
            synchronized (ReadStateManager.class) {
                if (instance == null) {
                    instance = new ReadStateManager();
                }
            }
        }
        return instance;
    }

    /** Marks the chat unread (-1 shows it unread without a count). */
    public void markUnread(Jid jid, boolean fromPhone) {
        holder(jid).unreadCount = -1;
        ChatActivity.getInstance().notifyChanged(jid);
    }

    /** Marks the chat read up to key; count is how many were unread. */
    public void markRead(Context context, Jid jid, boolean fromPhone, ProtocolMessage.MessageKey key, Integer count, boolean sendReceipts) {
        MessageHolder holder = holder(jid);
        holder.unreadCount = 0;
        holder.lastReadKey = key;
        ChatActivity.getInstance().notifyChanged(jid);
    }

    private static MessageHolder holder(Jid jid) {
        return ChatInfoCache.getInstance().getOrCreateChatInfo(jid);
    }
}
