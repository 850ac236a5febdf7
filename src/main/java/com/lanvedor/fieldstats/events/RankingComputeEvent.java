/*
 * Holds three boxed fields that stay null until set. toString prints each of them, and a null
 * field appears as "null".
 */
package com.lanvedor.fieldstats.events;

/**
 * One computation of the contact ranking scores.
 */
public final class RankingComputeEvent {
    public Boolean initialRun;
    public Long contactCount;
    public Long durationMs;

    @Override
    public String toString() {
        return "RankingComputeEvent{initialRun=" + initialRun + ", contactCount=" + contactCount + ", durationMs=" + durationMs + "}";
    }
}
