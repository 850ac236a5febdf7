package com.lanvedor;

import android.graphics.drawable.Drawable;

/**
 * A loaded picture, ready to be drawn.
 */
public final class MediaResult {
    public final Drawable drawable;

    public MediaResult(Drawable drawable) {
        this.drawable = drawable;
    }
}
