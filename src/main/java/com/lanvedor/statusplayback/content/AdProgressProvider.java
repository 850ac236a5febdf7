/*
 * Reports an ad page's progress as a percentage of its timer's duration, capped at 100, and
 * finishes the page once it reaches 100; for example 2500 of 5000 ms gives 50.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.statusplayback.StatusPlaybackProgressView;

final class AdProgressProvider implements StatusPlaybackProgressView.ProgressProvider {
    private final StatusAdPage page;

    AdProgressProvider(StatusAdPage adPage) {
        this.page = adPage;
    }

    @Override
    public final float getProgress() {
        float progress = Math.min(100.0f, (((float) this.page.timer.getPosition()) * 100.0f) / ((float) this.page.timer.duration));
        if (progress >= 100.0f) {
            this.page.finish();
        }
        return progress;
    }
}
