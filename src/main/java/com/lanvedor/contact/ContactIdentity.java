package com.lanvedor.contact;

import com.lanvedor.jid.Jid;

/**
 * What identifies a contact to the user.
 */
public final class ContactIdentity {
    public Jid jid;
    public String name;

    private ContactIdentity() {
    }

    /** The jid and the name of a contact. */
    public static ContactIdentity from(com.lanvedor.data.Contact contact) {
        ContactIdentity identity = new ContactIdentity();
        identity.jid = contact.jid;
        identity.name = contact.name;
        return identity;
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
