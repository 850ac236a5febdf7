package com.lanvedor.fieldstats.events;

/** How many messages a chat holds, logged under the id of the event that asked. */
public final class MessageCountEvent {
    public Integer eventId;
    public Long messageCount;

    @Override
    public String toString() {
        return "MessageCountEvent" + " eventId=" + eventId + " messageCount=" + messageCount;
    }
}
