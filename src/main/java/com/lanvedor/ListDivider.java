/*
 * Wraps another drawable as a list divider, passing bounds, drawing, alpha and colour filter
 * through to it. Each of these does nothing when the wrapped drawable is null. The reported height
 * is at least one pixel, and the opacity is always translucent, whatever the wrapped drawable
 * reports.
 */
package com.lanvedor;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A list divider: draws the given drawable, one pixel high when it has no height of its own.
 */
public final class ListDivider extends Drawable {
    private final Drawable drawable;

    public ListDivider(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getIntrinsicHeight() {
        // For example, a colour drawable reports -1 when it has no height, so max gives 1; a null
        // drawable also gives 1.
        return drawable == null ? 1 : Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.TRANSLUCENT;
    }
}
