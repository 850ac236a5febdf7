package com.lanvedor.data;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * The cached state of one chat: its current message, counters, versions and flags.
 */
public final class MessageHolder {
    public ProtocolMessage currentMessage;
    public long timestamp;
    public long time;
    public int unreadCount;
    public int messageCount;
    public String label;
    public String statusText;
    public int state;
    public int secondState;
    public int thirdState;
    public long active;
    public long version;
    public long acknowledgedVersion;
    public long expiry;
    public long epoch;
    public boolean flagged;
    public boolean archived;
    public long pinned;
    /** Until when the chat is muted (ms, -1 for always). */
    public long muteEnd;
    /** The newest message the user read. */
    public ProtocolMessage.MessageKey lastReadKey;
}
