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
        /** The country calling code and the national number of the account's number (its jid's user part). */
        public final String cc;
        public final String number;

        public Me(com.lanvedor.jid.Jid jid) {
            super(jid);
            String user = jid.rawString.substring(0, jid.rawString.indexOf('@'));
            String code = "";
            String national = user;
            try {
                com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsed = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().parse("+" + user, null);
                code = String.valueOf(parsed.getCountryCode());
                national = String.valueOf(parsed.getNationalNumber());
            } catch (com.google.i18n.phonenumbers.NumberParseException e) {
                // not a phone number: the whole user part stands as the number
            }
            this.cc = code;
            this.number = national;
        }
    }

    /** True for this account's own jid, whose chat holds the user's own media. */
    public boolean hasChatMedia(com.lanvedor.jid.Jid jid) {
        Me me = getMe();
        return me != null && me.jid.equals(jid);
    }
}
