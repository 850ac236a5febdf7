package com.lanvedor.data;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * The newest message of a chat, read from the message store.
 */
public final class LastMessageStore {
    private static volatile LastMessageStore instance;

    public static LastMessageStore getInstance() {
        if (instance == null) {
            synchronized (LastMessageStore.class) {
                if (instance == null) {
                    instance = new LastMessageStore();
                }
            }
        }
        return instance;
    }

    public ProtocolMessage getLastMessage(Jid jid) {
        return jid == null ? null : MessageStore.getInstance().getLastMessage(jid);
    }

    /** The newest message that the chat shows; every stored message is shown. */
    public ProtocolMessage getLastVisibleMessage(Jid jid) {
        return getLastMessage(jid);
    }
}
