package com.lanvedor.protocol.messages;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

/**
 * An invite to a group sent as a chat message: the group, its invite code, when the invite
 * expires (seconds) and the group's subject. Its media type is 25.
 */
public final class GroupInviteMessage extends ProtocolMessage {
    public Jid groupJid;
    public String code;
    public long expiration;
    public String subject;

    public GroupInviteMessage(MessageKey key, long timestamp) {
        super(key, timestamp, (byte) 25);
    }
}
