/*
 * Puts a loaded thumbnail bitmap on the request's target view. It then marks the current thumbnail
 * as shown if the request is for the message currently displayed. Both steps are skipped once the
 * loader is cancelled or the activity is finishing.
 */
package com.lanvedor;

import android.graphics.Bitmap;

final class BitmapLoadRunnable implements Runnable {
    private final MediaView.ThumbnailLoader task;
    private final Bitmap bitmap;
    private final MediaView.ThumbnailLoader.Request request;

    BitmapLoadRunnable(MediaView.ThumbnailLoader task, Bitmap bitmap, MediaView.ThumbnailLoader.Request request) {
        this.task = task;
        this.bitmap = bitmap;
        this.request = request;
    }

    @Override
    public final void run() {
        MediaView.ThumbnailLoader task = this.task;
        Bitmap bitmap = this.bitmap;
        MediaView.ThumbnailLoader.Request request = this.request;
        if (!task.cancelled && !task.mediaView.isFinishing()) {
            if (bitmap != null) {
                request.target.setDrawable(new MediaView.ThumbnailDrawable(request.message, task.mediaView.getResources(), bitmap));
            }
            // This runs even when bitmap is null, so a failed load still sets
            // currentThumbnailShown and triggers onCurrentThumbnailShown for the current message.
            if (task.mediaView.currentMessage != null && request.message.key.equals(task.mediaView.currentMessage.key)) {
                task.mediaView.currentThumbnailShown = true;
                task.mediaView.onCurrentThumbnailShown();
            }
        }
    }
}
