package com.lanvedor.fieldstats.events;

/** One message's counters of a stats session (FieldStatsReporter.MessageStats); times in ms. */
public final class MessageStatsEvent {
    public Long startTime;
    public Integer state;
    public Long messageCount;
    public Integer score;
    public Integer rank;
    public Long firstSeen;
    public Long lastSeen;
    public Long lastUpdate;
    public Long actionCount;
    public Long viewCount;
    public Boolean isRead;
    /** The size category of the message's media (MediaCache.categoryFor); null when it has none. */
    public Long sizeCategory;

    @Override
    public String toString() {
        return "MessageStatsEvent" + " startTime=" + startTime + " state=" + state + " messageCount=" + messageCount
                + " score=" + score + " rank=" + rank + " firstSeen=" + firstSeen + " lastSeen=" + lastSeen
                + " lastUpdate=" + lastUpdate + " actionCount=" + actionCount + " viewCount=" + viewCount
                + " isRead=" + isRead + " sizeCategory=" + sizeCategory;
    }
}
