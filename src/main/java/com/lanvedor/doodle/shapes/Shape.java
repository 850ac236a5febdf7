package com.lanvedor.doodle.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Something drawn on the doodle: its paint, its box in the doodle's content and its rotation. The
 * size limits are set from the app's dimensions when a doodle opens.
 */
public abstract class Shape {
    public static float minShapeSize;
    public static float minTextSize;
    public static float maxTextSize;
    public static float minStroke;
    public static float maxStroke;
    public static float hitTestDistance;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public float rotation;
    public boolean selected;

    public abstract void draw(Canvas canvas);

    /** True when the color picker's size applies to the shape. */
    public boolean hasStroke() {
        return false;
    }

    /** True when the color picker's color applies to the shape. */
    public boolean hasColor() {
        return false;
    }

    /** The palette the color picker shows for the shape; 1 is the drawing palette. */
    public int getColorPalette() {
        return 1;
    }

    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public boolean isAnimated() {
        return false;
    }

    /** Puts the shape in the given box of the content. */
    public void place(RectF content, float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
    }

    public void offset(float dx, float dy) {
        bounds.offset(dx, dy);
    }

    public boolean contains(float x, float y) {
        RectF hit = new RectF(bounds);
        hit.inset(-hitTestDistance, -hitTestDistance);
        return hit.contains(x, y);
    }

    public void select() {
        selected = true;
    }

    public void deselect() {
        selected = false;
    }

    /** What setStroke may change, to be put back by restoreState. */
    public Object saveState() {
        return new float[]{paint.getColor(), paint.getStrokeWidth(), bounds.left, bounds.top, bounds.right, bounds.bottom, rotation};
    }

    public void restoreState(Object state) {
        float[] values = (float[]) state;
        paint.setColor((int) values[0]);
        paint.setStrokeWidth(values[1]);
        bounds.set(values[2], values[3], values[4], values[5]);
        rotation = values[6];
    }
}
