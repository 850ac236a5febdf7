/*
 * Draws eight equal horizontal color bands and turns touches into a stroke color and size: the
 * band under the finger picks the color, and how far the finger goes left of the view sets the
 * size between two dimension bounds. Each down or move reports to the listener; lift or cancel
 * reports the commit.
 */
package com.lanvedor.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvedor.R;

/**
 * The doodle's color and stroke picker: a bar of colors, top to bottom. Touching it picks the
 * color under the finger; sliding the finger out to the side widens the stroke. The listener
 * hears each change and, when the finger lifts, that the change is done.
 */
public class ColorPickerView extends View {
    /**
     * onDraw's bands and onTouchEvent's index mapping both follow this array, so adding a color
     * changes both.
     */
    static final int[] COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};

    public interface Listener {
        void onStrokeChanged(float size, int color);

        void onStrokeCommitted();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float minSize;
    private final float maxSize;
    private int color = COLORS[2];
    private float size;
    private int palette = 1;
    private Listener listener;
    public boolean outlined;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minSize = getResources().getDimension(R.dimen.doodle_min_stroke);
        maxSize = getResources().getDimension(R.dimen.doodle_max_stroke);
        size = minSize;
    }

    public float getSize() {
        return size;
    }

    public int getColor() {
        return color;
    }

    public float getMinSize() {
        return minSize;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setSize(float size) {
        this.size = Math.max(minSize, Math.min(maxSize, size));
        invalidate();
    }

    /** The palette of the shape being colored; 1 is the full color bar. */
    public void setColorPalette(int palette) {
        this.palette = palette;
        invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Scales y to a band: with height 400, y 130 gives 130*8/400 = 2; max(1, ...)
                // avoids dividing by zero before layout.
                int index = (int) (event.getY() * COLORS.length / Math.max(1, getHeight()));
                // The finger may leave the bar, so the index is clamped: y 450 on height 400 gives
                // 9, clamped to 7.
                color = COLORS[Math.max(0, Math.min(COLORS.length - 1, index))];
                // Only leftward distance counts, against four widths: width 50 and x -100 give
                // 0.5, halfway from min to max size; x -200 or beyond gives max.
                float outside = Math.max(0f, -event.getX()) / Math.max(1, getWidth() * 4);
                setSize(minSize + (maxSize - minSize) * Math.min(1f, outside));
                if (listener != null) {
                    listener.onStrokeChanged(size, color);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStrokeCommitted();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float band = getHeight() / (float) COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(COLORS[i]);
            canvas.drawRect(0, i * band, getWidth(), (i + 1) * band, paint);
        }
    }
}
