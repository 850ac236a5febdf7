package com.lanvedor.contact;

import com.lanvedor.jid.Jid;

/**
 * What identifies a contact to the user.
 */
public final class ContactIdentity {
    private ContactIdentity() {
    }

    /** The phone number of a contact's jid. */
    public static String getPhoneNumber(com.lanvedor.data.Contact contact) {
        return getPhoneNumber(contact.jid);
    }

    /** The phone number of a user jid: its user part, written with a leading plus. */
    public static String getPhoneNumber(Jid jid) {
        String raw = jid.rawString;
        int at = raw.indexOf('@');
        return "+" + (at < 0 ? raw : raw.substring(0, at));
    }
}
