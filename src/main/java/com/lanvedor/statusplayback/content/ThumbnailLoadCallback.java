/*
 * Receives the link thumbnail's load result. On success the bitmap goes into the listener's
 * thumbView, not the ImageView passed in; on failure the thumbnail is hidden.
 */
package com.lanvedor.statusplayback.content;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvedor.statusads.AdBitmapCache.LoadCallback;

final class ThumbnailLoadCallback implements LoadCallback {
    final ThumbnailPreDrawListener listener;

    ThumbnailLoadCallback(ThumbnailPreDrawListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFailure() {
        listener.thumbView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoaded(ImageView imageView, Bitmap bitmap) {
        listener.thumbView.setImageBitmap(bitmap);
    }
}
