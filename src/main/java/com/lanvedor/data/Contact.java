package com.lanvedor.data;

import com.lanvedor.jid.Jid;

/**
 * A person or group the user can chat with: its jid and the name shown for it.
 */
public class Contact {
    public final Jid jid;
    public String name;
    /** The phone-book entry's lookup key; null when the jid is not in the phone book. */
    public String addressBookEntry;

    public Contact(Jid jid) {
        this.jid = jid;
    }

    /** Someone who wrote without being in the phone book. */
    public boolean isUnknownSender() {
        return addressBookEntry == null && jid.type == Jid.USER;
    }
}
