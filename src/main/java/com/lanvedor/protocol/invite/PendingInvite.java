/*
 * Mutable holder for an invite between two Jids with a label and a timestamp; all four fields are
 * public and can be reassigned after construction.
 */
package com.lanvedor.protocol.invite;

import com.lanvedor.jid.Jid;

public final class PendingInvite {
    public Jid fromJid;
    public Jid toJid;
    public String label;
    public long timestamp;

    public PendingInvite(Jid fromJid, Jid toJid, String label, long timestamp) {
        this.fromJid = fromJid;
        this.toJid = toJid;
        this.label = label;
        this.timestamp = timestamp;
    }
}
