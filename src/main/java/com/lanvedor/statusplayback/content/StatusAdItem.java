/*
 * Presents a status ad as a content item that refuses navigation in both directions, records no
 * views and always counts as playable. Its exit and pause hooks send batched events through the ad
 * logger. On exit it sends an "ad_exit" timing event plus a navigation action named after the exit
 * cause; on pause it sends a "pause" action.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.statusads.AdAsset;
import com.lanvedor.statusads.StatusAd;
import com.lanvedor.statusads.StatusAdLogger;

public final class StatusAdItem implements ContentItem {
    private final StatusContentPage contentPage;
    private final StatusAdLogger statusAdLogger;
    private final StatusAd statusAd;

    StatusAdItem(StatusAdLogger sal, StatusAd statusAd, StatusContentPage contentPage) {
        this.statusAdLogger = sal;
        this.statusAd = statusAd;
        this.contentPage = contentPage;
    }

    @Override
    public final String getLabel() {
        return this.statusAd.caption;
    }

    @Override
    public final void recordView(int tabIndex) {
    }

    @Override
    public final boolean canNavigate(boolean forward) {
        return false;
    }

    @Override
    public final String getLink() {
        return null;
    }

    @Override
    public final void onExit(int exitCause) {
        // Duration subtracts the active and pause elapsed times from the playback elapsed time;
        // with 8000, 1000 and 2000 ms it comes to 5000.
        long duration = (this.contentPage.playbackTimer.getElapsed() - this.contentPage.activeTimer.getElapsed()) - this.contentPage.pauseTimer.getElapsed();
        long primaryElapsed = this.contentPage.playbackTimer.getElapsed();
        long secondaryElapsed = this.contentPage.activeTimer.getElapsed();
        AdAsset.Builder builder = new AdAsset.Builder("ad_exit");
        // The builder's title carries the ad's tracking value, and its url carries the ad id.
        builder.title = this.statusAd.tracking;
        builder.primaryElapsed = primaryElapsed;
        builder.url = this.statusAd.id;
        builder.secondaryElapsed = secondaryElapsed;
        builder.durationMillis = duration;
        this.statusAdLogger.logEventBatched(builder.build());
        // The timing event is always logged first; cause 5 and any value not listed below add no
        // navigation action.
        switch (exitCause) {
            case 1:
                this.statusAdLogger.logBatchedNavAction(this.statusAd, "swipe_down");
                return;
            case 2:
                this.statusAdLogger.logBatchedNavAction(this.statusAd, "tap_exit");
                return;
            case 3:
                this.statusAdLogger.logBatchedNavAction(this.statusAd, "back_button");
                return;
            case 4:
                this.statusAdLogger.logBatchedNavAction(this.statusAd, "completed");
                return;
            case 6:
                this.statusAdLogger.logBatchedNavAction(this.statusAd, "swipe_backward");
                return;
            case 7:
                this.statusAdLogger.logBatchedNavAction(this.statusAd, "swipe_forward");
                return;
            case 8:
                this.statusAdLogger.logBatchedNavAction(this.statusAd, "tap_backward");
                return;
            case 9:
                this.statusAdLogger.logBatchedNavAction(this.statusAd, "tap_forward");
                return;
            default:
                return;
        }
    }

    @Override
    public final String describe() {
        return this.statusAd.toString();
    }

    @Override
    public final void onPause() {
        // Each pause is logged as its own navigation action, without timing.
        this.statusAdLogger.logBatchedNavAction(this.statusAd, "pause");
    }

    @Override
    public final boolean isPlayable() {
        // Ads skip the media availability check that message items make.
        return true;
    }
}
