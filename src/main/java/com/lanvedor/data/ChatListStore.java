package com.lanvedor.data;

import com.lanvedor.ChatListManager;
import com.lanvedor.jid.Jid;

/**
 * The chats of the chat list, as the chat list manager keeps them.
 */
public final class ChatListStore {
    private static volatile ChatListStore instance;

    public static ChatListStore getInstance() {
        if (instance == null) {
            synchronized (ChatListStore.class) {
                if (instance == null) {
                    instance = new ChatListStore();
                }
            }
        }
        return instance;
    }

    public java.util.List<Jid> getChats() {
        return ChatListManager.getInstance().getAllJids();
    }
}
