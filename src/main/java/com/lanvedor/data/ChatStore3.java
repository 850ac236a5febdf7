package com.lanvedor.data;

import java.util.List;

import com.lanvedor.jid.Jid;

/**
 * Clears chats of their messages.
 */
public final class ChatStore3 {
    private static volatile ChatStore3 instance;

    public static ChatStore3 getInstance() {
        if (instance == null) {
            synchronized (ChatStore3.class) {
                if (instance == null) {
                    instance = new ChatStore3();
                }
            }
        }
        return instance;
    }

    /** The user's contacts. */
    public List<Contact> getContactEntries() {
        return BusinessProfileStore.getInstance().getAllContacts();
    }

    public void clear(Jid jid) {
        MessageStore.getInstance().deleteMessages(jid);
    }

    /** Sends again a media message whose upload failed or was cancelled: its transfer starts again. */
    public void resendMessage(com.lanvedor.protocol.message.MediaMessage message, boolean retry, boolean byUser) {
        message.mediaData.failErrorCode = 0;
        com.lanvedor.media.MediaTransferManager.getInstance().transfer(message);
    }

    /** True once the message was read (status 13). */
    public boolean isRead(com.lanvedor.protocol.ProtocolMessage message) {
        return message.status == 13;
    }
}
