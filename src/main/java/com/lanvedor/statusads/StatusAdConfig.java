/*
 * Immutable set of request and display thresholds for status ads, each resolved once in the
 * constructor from a possibly negative input.
 */
package com.lanvedor.statusads;

public final class StatusAdConfig {
    public final String name;
    public final int requestMinMedia;
    public final int requestMinStatuses;
    public final int requestMinTimeGap;
    public final int displayMinMedia;
    public final int displayMinStatuses;
    public final int requestMinTimeGapEmptyResponse;
    public final int displayMinMediaTotal;
    public final int displayMinStatusesTotal;

    /**
     * A negative argument selects the default on its line, while zero is kept as given. Example:
     * name null, requestMinMedia -1, requestMinStatuses 0 gives name "default", requestMinMedia
     * 20, requestMinStatuses 0. The parameter order differs from the field order:
     * requestMinTimeGapEmptyResponse comes fifth, before the display values, so callers must pass
     * arguments by this signature.
     */
    public StatusAdConfig(String name, int requestMinMedia, int requestMinStatuses, int requestMinTimeGap, int requestMinTimeGapEmptyResponse, int displayMinMedia, int displayMinStatuses, int displayMinMediaTotal, int displayMinStatusesTotal) {
        this.name = name == null ? "default" : name;
        this.requestMinMedia = requestMinMedia < 0 ? 20 : requestMinMedia;
        this.requestMinStatuses = requestMinStatuses < 0 ? 4 : requestMinStatuses;
        this.requestMinTimeGap = requestMinTimeGap < 0 ? 86400 : requestMinTimeGap;
        this.requestMinTimeGapEmptyResponse = requestMinTimeGapEmptyResponse < 0 ? 86400 : requestMinTimeGapEmptyResponse;
        this.displayMinMedia = displayMinMedia < 0 ? 3 : displayMinMedia;
        this.displayMinStatuses = displayMinStatuses < 0 ? 3 : displayMinStatuses;
        this.displayMinMediaTotal = displayMinMediaTotal < 0 ? 4 : displayMinMediaTotal;
        this.displayMinStatusesTotal = displayMinStatusesTotal < 0 ? 4 : displayMinStatusesTotal;
    }

    @Override
    public final String toString() {
        // Prints the resolved values after defaults, not the constructor arguments.
        return this.getClass().getSimpleName() + " name=" + this.name + "; requestMinStatuses=" + this.requestMinStatuses + "; requestMinMedia=" + this.requestMinMedia + "; requestMinTimeGap=" + this.requestMinTimeGap + "; requestMinTimeGapEmptyResponse=" + this.requestMinTimeGapEmptyResponse + "; displayMinMedia=" + this.displayMinMedia + "; displayMinStatuses=" + this.displayMinStatuses + "; displayMinMediaTotal=" + this.displayMinMediaTotal + "; displayMinStatusesTotal=" + this.displayMinStatusesTotal;
    }
}
