/*
 * Reports a photo page's progress as a percentage of its timer's duration, capped at 100, and
 * finishes the page whenever it reads 100; 3375 of 6750 ms gives 50.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.statusplayback.StatusPlaybackProgressView;

final class MediaProgressProvider implements StatusPlaybackProgressView.ProgressProvider {
    private final StatusPhotoPage page;

    MediaProgressProvider(StatusPhotoPage imageLayer) {
        this.page = imageLayer;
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
