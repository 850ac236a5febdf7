package com.lanvedor.data;

import com.lanvedor.jid.Jid;

/** One row of the status list: the contact whose statuses it holds. */
public final class StatusInfo {
    private final Jid jid;

    public StatusInfo(Jid jid) {
        this.jid = jid;
    }

    public Jid getJid() {
        return jid;
    }
}
