/*
 * Archives or unarchives a chat by passing the jid and the flag straight to ChatActivity's shared
 * instance; it keeps no state beyond its own lazily built instance.
 */
package com.lanvedor.data;

import com.lanvedor.ChatActivity;
import com.lanvedor.jid.Jid;

/**
 * Archives and unarchives chats.
 */
public final class MessageDataSource {
    private static volatile MessageDataSource instance;

    public static MessageDataSource getInstance() {
        if (instance == null) {
            synchronized (MessageDataSource.class) {
                if (instance == null) {
                    instance = new MessageDataSource();
                }
            }
        }
        return instance;
    }

    public void setArchived(Jid jid, boolean archived) {
        ChatActivity.getInstance().setArchived(jid, archived);
    }
}
