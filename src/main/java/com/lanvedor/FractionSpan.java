package com.lanvedor;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Writes the fraction of an amount smaller and raised, after its whole part.
 */
public final class FractionSpan extends MetricAffectingSpan {
    private static final float SCALE = 0.6f;

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private static void apply(TextPaint paint) {
        float size = paint.getTextSize();
        paint.baselineShift -= (int) (size * (1 - SCALE));
        paint.setTextSize(size * SCALE);
    }
}
