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
        // A cancelled task or a finishing activity discards the result.
        if (!task.cancelled && !task.this$0.isFinishing()) {
            // A null bitmap leaves the target unchanged, but the current-message check below still
            // runs.
            if (bitmap != null) {
                request.target.setDrawable(new MediaView.ThumbnailDrawable(request.message, task.this$0.getResources(), bitmap));
            }
            // Only the message currently on screen marks its thumbnail as shown.
            if (task.this$0.currentMessage != null && request.message.key.equals(task.this$0.currentMessage.key)) {
                task.this$0.currentThumbnailShown = true;
                MediaView.access$1800(task.this$0);
            }
        }
    }
}
