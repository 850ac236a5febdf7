package com.lanvedor.fieldstats.events;

/** The media viewer was opened: how many messages the viewed message's chat holds. */
public final class MediaViewEvent {
    public Long messageCount;

    @Override
    public String toString() {
        return "MediaViewEvent" + " messageCount=" + messageCount;
    }
}
