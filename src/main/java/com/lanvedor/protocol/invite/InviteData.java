/*
 * Groups invite details for one chat: the chat's Jid and three HashMaps keyed by Jid for names,
 * counts and InviteCacheKey entries. The maps start empty and are public for other code to fill.
 */
package com.lanvedor.protocol.invite;

import com.lanvedor.jid.Jid;

import java.util.HashMap;
import java.util.Map;

public final class InviteData {
    public final Jid chatJid;
    public final Map<Jid, String> nameByJid;
    public final Map<Jid, Integer> countByJid;
    public final Map<Jid, InviteCacheKey> infoByJid;

    public InviteData(Jid chatJid) {
        this.chatJid = chatJid;
        nameByJid = new HashMap<>();
        countByJid = new HashMap<>();
        infoByJid = new HashMap<>();
    }
}
