package com.lanvedor.data;

import com.lanvedor.jid.Jid;

/**
 * A person or group the user can chat with: its jid and the name shown for it.
 */
public class Contact {
    public final Jid jid;
    public String name;

    public Contact(Jid jid) {
        this.jid = jid;
    }
}
