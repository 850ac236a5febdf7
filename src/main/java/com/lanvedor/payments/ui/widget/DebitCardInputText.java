/*
 * Draws a fixed number of digit slots, each an underline with at most one character centred above
 * it, plus a cursor line in the first empty slot while focused. Each constructor calls
 * readAttributes, which converts the dp defaults to pixels, applies any styled attributes and
 * builds the text and underline paints. onSizeChanged then lays out one zero-height RectF and one
 * baseline per slot, mirrored for right-to-left locales. onDraw reads those arrays, so it needs a
 * size change to have happened first.
 */
package com.lanvedor.payments.ui.widget;

import app.common.util.helpers.StorageFormatter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ActionMode;

import com.lanvedor.R;
import com.lanvedor.WaEditText;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.payments.PaymentsStyleable;

public class DebitCardInputText extends WaEditText
{
    
    @Override
    protected void onSizeChanged(int width, int height, int changeScrollX, int changeScrollY)
    {
        super.onSizeChanged(width, height, changeScrollX, changeScrollY);
        textPaint.setColor(accentColor);
        // Content width between start and end padding. With width 400, no padding, 4 digits and
        // space 24, charWidth becomes (400 - 3 * 24) / 4 = 82; with a negative space it becomes
        // 400 / 7, about 57.1.
        int i = getWidth() - android.support.v4.view.ViewCompat.getPaddingEnd(this) - android.support.v4.view.ViewCompat.getPaddingStart(this);
        // A negative space makes every gap as wide as one character
        if(space < 0.0F)
            charWidth = i / (2.0F * digitCount - 1.0F);
        else
        if(charWidth == 0.0F)
            charWidth = (i - space * (digitCount - 1.0F)) / digitCount;
        // Both arrays are rebuilt on every size change and hold one entry per slot.
        charRects = new RectF[(int)digitCount];
        baselines = new float[(int)digitCount];
        // Every rect has top equal to bottom at this y, so drawing from its top-left to its
        // bottom-right corner gives a flat underline.
        int bottom = getHeight() - getPaddingBottom();
        boolean flag = localeManager.isRtl();
        int direction = flag ? -1 : 1;
        int k;
        // In right-to-left layouts the first slot starts at the far end, and each later slot steps
        // left.
        if(flag)
            k = (int)(-android.support.v4.view.ViewCompat.getPaddingStart(this) + getWidth() - charWidth);
        else
            k = android.support.v4.view.ViewCompat.getPaddingStart(this);
        for(int i1 = 0; i1 < (int)digitCount; i1++)
        {
            float f = k;
            float f1 = bottom;
            charRects[i1] = new RectF(f, f1, f + charWidth, f1);
            // Step to the next slot. With charWidth 82 and space 24, left-to-right lefts are 0,
            // 106, 212 and 318; the int cast drops fractions at each step.
            if(space < 0.0F)
                k = (int)(k + direction * (2.0F * charWidth));
            else
                k = (int)(k + direction * (charWidth + space));
            // The glyph baseline sits baselineOffset pixels above the underline.
            baselines[i1] = (-baselineOffset + charRects[i1].bottom);
        }
    }
    
    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback callback)
    {
        // Any call throws, so no selection action mode callback can be installed on this field.
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }
    
    private int dpToPx(float dp)
    {
        // Scales by densityDpi / 160, so at 480 dpi 24 dp becomes 72 px, truncated to int.
        return (int)(dp * (getResources().getDisplayMetrics().densityDpi / 160.0F));
    }

    private void drawCursor(Canvas canvas, float f)
    {
        float f1 = canvas.getHeight();
        float f2 = getTextSize();
        Paint paint = new Paint(getPaint());
        int i;
        if(cursorOn)
            i = accentColor;
        else
            i = grayColor;
        paint.setColor(i);
        cursorOn = !cursorOn;
        paint.setStrokeWidth(5F);
        float f3 = f + 5F;
        float f4 = f1 / 2.0F - f2 / 2.0F;
        float f5 = f1 / 2.0F + f2 / 2.0F;
        canvas.drawLine(f3, f4, f3, f5, paint);
    }

    private void readAttributes(Context context, AttributeSet attributeset)
    {
        // The defaults become pixels first, so the fallbacks passed to getDimension below are in
        // the same unit as the styled values.
        strokeWidth = dpToPx(strokeWidth);
        underlineWidth = dpToPx(underlineWidth);
        space = dpToPx(space);
        baselineOffset = dpToPx(baselineOffset);
        TypedArray typedarray = context.obtainStyledAttributes(attributeset, PaymentsStyleable.DebitCardInputText, 0, 0);
        try
        {
            strokeWidth = typedarray.getDimension(2, strokeWidth);
            // A charWidth of 0 tells onSizeChanged to derive the width from the view size.
            charWidth = typedarray.getDimension(0, 0.0F);
            space = typedarray.getDimension(1, space);
            baselineOffset = typedarray.getDimension(4, baselineOffset);
            digitCount = typedarray.getInteger(3, 4);
        }
        finally
        {
            typedarray.recycle();
        }
        textPaint = new Paint(getPaint());
        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(accentColor);
        // Glyphs are drawn at a text size equal to one slot's width.
        textPaint.setTextSize(charWidth);
        // Removing the background drawable leaves only what onDraw paints.
        setBackgroundResource(0);
        setFilterTouchesWhenObscured(true);
        setCursorVisible(true);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        CharSequence charsequence = getText();
        int i = charsequence.length();
        charWidths = StorageFormatter.ensureCapacity(charWidths, i);
        getPaint().getTextWidths(charsequence, 0, i, charWidths);
        int j = 0;
        // For each slot: draw its character centred on the slot midpoint, draw the cursor if this
        // is the first empty slot and the view has focus, then draw the underline. With text "12"
        // and 4 slots, the cursor appears at slot 2.
        do
        {
            if(j >= digitCount)
                break;
            float f = charRects[j].left + charWidth / 2.0F;
            if(i > j)
                canvas.drawText(charsequence, j, j + 1, f - charWidths[j] / 2.0F, baselines[j], textPaint);
            if(i == j && hasFocus())
                drawCursor(canvas, charRects[j].left);
            canvas.drawLine(charRects[j].left, charRects[j].top, charRects[j].right, charRects[j].bottom, linePaint);
            j++;
        } while(true);
        // With every slot filled, the cursor goes after the last slot's right edge; j equals
        // digitCount here. Characters beyond digitCount are never drawn.
        if(i == digitCount && hasFocus())
            drawCursor(canvas, charRects[j - 1].right);
    }
    
    public Paint textPaint;
    private Paint linePaint;
    
    private final AccountInfo localeManager = AccountInfo.getInstance();
    private float strokeWidth = 1.0F;
    private float underlineWidth = 2.0F;
    private float space = 24F;
    private float digitCount = 4F;
    private float charWidth;
    private float baselineOffset = 8F;
    private float charWidths[] = new float[4];
    private float baselines[];
    private RectF charRects[];
    private final int accentColor = getResources().getColor(R.color.accent_dark);
    private final int grayColor = getResources().getColor(R.color.payments_light_gray);
    private boolean cursorOn = false;
    
    public DebitCardInputText(Context context, AttributeSet attributeset, int i)
    {
        
        super(context, attributeset, i);
        readAttributes(context, attributeset);
    }

    public DebitCardInputText(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        readAttributes(context, attributeset);
    }

    public DebitCardInputText(Context context)
    {
        super(context);
        readAttributes(context, null);
    }
    
    /**
     * The raw value is stored without dp conversion, and slot positions change only at the next
     * onSizeChanged.
     */
    public void setSpace(float space)
    {
        this.space = space;
        invalidate();
    }
}
