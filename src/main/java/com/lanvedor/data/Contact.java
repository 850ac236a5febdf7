package com.lanvedor.data;

import com.lanvedor.jid.Jid;

/**
 * A person or group the user can chat with: its jid and the name shown for it.
 */
public class Contact {
    public final Jid jid;
    public String name;
    /** The status text the contact set, shown under its name. */
    public String status;

    public Contact(Jid jid) {
        this.jid = jid;
    }

    public boolean isGroup() {
        return jid.isGroup();
    }
}
