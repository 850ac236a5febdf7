/*
 * Draws a tool button as the wrapped icon filling the bounds, then, when color is non-zero, a
 * circle in the bottom-right corner showing the tool's color and stroke size. setColor and
 * setStroke update the dot and call invalidateSelf so the host redraws it.
 */
package com.lanvedor.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * A doodle tool's button image: the tool's icon with a dot in the tool's color and stroke size
 * while the tool is active (color 0 shows no dot); outlined draws the dot as a ring.
 */
public final class ToolIcon extends Drawable {
    private final Drawable icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float stroke;
    private int color;
    public boolean outlined;

    public ToolIcon(Context context, int drawableId) {
        // mutate gives this icon its own state, so the alpha and color filter set here do not
        // reach other drawables loaded from the same resource.
        icon = ContextCompat.getDrawable(context, drawableId).mutate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public void setStroke(float stroke, int color) {
        this.stroke = stroke;
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        icon.setBounds(bounds);
        icon.draw(canvas);
        if (color != 0) {
            paint.setColor(color);
            paint.setStyle(outlined ? Paint.Style.STROKE : Paint.Style.FILL);
            // The radius is half the stroke, capped at a quarter of the shorter side: a 24 px
            // stroke in a 48 by 64 box gives min(12, 12) = 12.
            float radius = Math.min(stroke / 2f, Math.min(bounds.width(), bounds.height()) / 4f);
            // The center sits one radius in from the right and bottom edges, so the dot touches
            // the corner.
            canvas.drawCircle(bounds.right - radius, bounds.bottom - radius, radius, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return icon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the icon and the dot need not cover the whole bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
