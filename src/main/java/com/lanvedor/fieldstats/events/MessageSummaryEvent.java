package com.lanvedor.fieldstats.events;

/** The counts over the labelled chats: how many, how many changed, and their total and change. */
public final class MessageSummaryEvent {
    public long chatCount;
    public long changedChatCount;
    public long totalCount;
    public long deltaCount;

    @Override
    public String toString() {
        return "MessageSummaryEvent" + " chatCount=" + chatCount + " changedChatCount=" + changedChatCount
                + " totalCount=" + totalCount + " deltaCount=" + deltaCount;
    }
}
