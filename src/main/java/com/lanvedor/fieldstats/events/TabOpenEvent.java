package com.lanvedor.fieldstats.events;

/** The first tab the user opened in a session (0 status list, 1 chats, 2 calls as mapTabType maps them). */
public final class TabOpenEvent {
    public long sessionId;
    public long tabIndex;

    @Override
    public String toString() {
        return "TabOpenEvent" + " sessionId=" + sessionId + " tabIndex=" + tabIndex;
    }
}
