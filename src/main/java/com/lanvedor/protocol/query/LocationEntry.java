package com.lanvedor.protocol.query;

import com.lanvedor.jid.Jid;

/** One participant's live location row: until when (s), how old (s, -1 none) and the fix. */
public final class LocationEntry {
    public final Jid jid;
    public final long endTime;
    public final long age;
    public final byte[] location;

    public LocationEntry(Jid jid, long endTime, long age, byte[] location) {
        this.jid = jid;
        this.endTime = endTime;
        this.age = age;
        this.location = location;
    }
}
