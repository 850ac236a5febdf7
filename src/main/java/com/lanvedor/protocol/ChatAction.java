package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;

/**
 * A web client's action on a chat: its type (1 clear, 2 delete, 3 archive, 4 unarchive, 5 mute,
 * 6 unmute, 7 delete messages, 8 unstar, 9 clear, 11 pin, 12 unpin, 13 seen) and the guard keys.
 */
public final class ChatAction {
    public Jid jid;
    public int type;
    public ProtocolMessage.MessageKey[] keys;
    public ProtocolMessage.MessageKey lastKey;
    public boolean keepStarred;
    public long muteEnd;
    public long muteTimestamp;
    public long pinTime;
}
