package com.lanvedor.messaging;

import com.lanvedor.jid.Jid;

import java.util.HashSet;
import java.util.Set;

/**
 * The jids this account has blocked, as the server last listed them.
 */
public final class BlockList {
    private final Set<Jid> blocked = new HashSet<>();

    public synchronized void sync(Set<Jid> serverList) {
        blocked.clear();
        blocked.addAll(serverList);
    }

    public synchronized boolean isBlocked(Jid jid) {
        return blocked.contains(jid);
    }
}
