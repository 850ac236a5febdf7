/*
 * Marks a chat as seen by zeroing the unread count on its cached MessageHolder from ChatInfoCache;
 * only that cached holder changes here.
 */
package com.lanvedor.data;

import com.lanvedor.jid.Jid;

/**
 * Marks chats as seen: their unread count drops to zero.
 */
public final class ChatStorage {
    private static volatile ChatStorage instance;

    public static ChatStorage getInstance() {
        if (instance == null) {
            synchronized (ChatStorage.class) {
                if (instance == null) {
                    instance = new ChatStorage();
                }
            }
        }
        return instance;
    }

    public void markSeen(Jid jid) {
        MessageHolder holder = ChatInfoCache.getInstance().getChatInfo(jid);
        // A jid with no cached holder is left as it is, and no holder is created for it.
        if (holder != null) {
            holder.unreadCount = 0;
        }
    }
}
