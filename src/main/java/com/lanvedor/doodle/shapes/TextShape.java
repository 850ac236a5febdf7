/*
 * Draws one line of text whose color is held in the base paint and copied to textPaint at each
 * draw, so the base class's setColor takes effect.
 */
package com.lanvedor.doodle.shapes;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * A text on the doodle in the color and style picked in the text editor, sized to its box.
 */
public final class TextShape extends Shape {
    public String text;
    public final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public int fontStyle;
    public boolean editing;

    public TextShape(String text, int color, float textSize, int fontStyle) {
        this.text = text;
        this.fontStyle = fontStyle;
        paint.setColor(color);
        // A size of zero or less falls back to minTextSize, or to 1 when that is smaller: 0 with
        // minTextSize 0 gives 1.
        textPaint.setTextSize(textSize > 0 ? textSize : Math.max(minTextSize, 1f));
        textPaint.setTypeface(Typeface.defaultFromStyle(fontStyle));
    }

    @Override
    public boolean hasColor() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (editing) {
            // Not drawn while the text editor has it open.
            return;
        }
        textPaint.setColor(paint.getColor());
        canvas.save();
        canvas.rotate(rotation, bounds.centerX(), bounds.centerY());
        // The baseline sits one descent above the bottom, so descenders end at the box's bottom
        // edge; only the box's left and bottom are used.
        canvas.drawText(text, bounds.left, bounds.bottom - textPaint.descent(), textPaint);
        canvas.restore();
    }
}
