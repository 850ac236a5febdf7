package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

/** Presence from the web client: available, unavailable (with last seen), subscribe or typing. */
public final class PresenceStanza {
    public String type;
    public Jid jid;
    public long lastSeen;
}
