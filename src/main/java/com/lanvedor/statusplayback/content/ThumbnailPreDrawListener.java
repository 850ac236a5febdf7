/*
 * Loads the link thumbnail on the first pre-draw pass, when the ImageView has its laid-out size.
 */
package com.lanvedor.statusplayback.content;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

final class ThumbnailPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AdCtaContent content;
    final ImageView thumbView;

    ThumbnailPreDrawListener(AdCtaContent content, ImageView thumbView) {
        this.content = content;
        this.thumbView = thumbView;
    }

    @Override
    public final boolean onPreDraw() {
        // Removing itself first makes this run only once. The measured width and height size the
        // requested image, and returning true lets the draw go ahead.
        thumbView.getViewTreeObserver().removeOnPreDrawListener(this);
        content.mediaLoader.displayLinkFile(content.mStatusMessage, thumbView, thumbView.getWidth(),
                thumbView.getHeight(), new ThumbnailLoadCallback(this));
        return true;
    }
}
