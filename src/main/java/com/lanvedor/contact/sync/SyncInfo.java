package com.lanvedor.contact.sync;

import com.lanvedor.jid.Jid;

/**
 * What a number's lookup found: type 1 for a number with an account, 2 for one without; its jid.
 */
public final class SyncInfo {
    public int type;
    public Jid jid;
}
