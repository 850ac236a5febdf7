package com.lanvedor;

/**
 * Process-wide helper for a chat's media, shared through AppServices.
 */
public final class ChatMediaHelper {
    private static volatile ChatMediaHelper instance;

    public static ChatMediaHelper getInstance() {
        if (instance == null) {
            synchronized (ChatMediaHelper.class) {
                if (instance == null) {
                    instance = new ChatMediaHelper();
                }
            }
        }
        return instance;
    }

    /** This account as a contact, once it has a jid; null before the user is set. */
    public Me getMe() {
        com.lanvedor.jid.Jid me = com.lanvedor.messaging.MessageTransport.getInstance().me;
        return me == null ? null : new Me(me);
    }

    /** This account's jid, null before the user is set. */
    public com.lanvedor.jid.Jid getOwnJid() {
        return com.lanvedor.messaging.MessageTransport.getInstance().me;
    }

    /** This account's phone number (the user part of its jid), null before the user is set. */
    public String getPhoneNumber() {
        com.lanvedor.jid.Jid me = getOwnJid();
        return me == null ? null : me.rawString.substring(0, me.rawString.indexOf('@'));
    }

    /** This account as a contact. */
    public static final class Me extends com.lanvedor.data.Contact {
        public Me(com.lanvedor.jid.Jid jid) {
            super(jid);
        }
    }

    /** True for this account's own jid, whose chat holds the user's own media. */
    public boolean hasChatMedia(com.lanvedor.jid.Jid jid) {
        Me me = getMe();
        return me != null && me.jid.equals(jid);
    }
}
