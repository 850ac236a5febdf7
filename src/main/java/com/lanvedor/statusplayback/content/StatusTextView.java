/*
 * A centred emoji-aware label that shrinks its text so it fits inside the view minus padding. It
 * refits when the size changes, the text changes or the text size is set, with the last explicit
 * size as the upper bound. Layouts come from LAYOUT_FACTORY, which is chosen once per process: the
 * StaticLayout builder on API 23 and later, so the view's break strategy and hyphenation are
 * applied, and the plain StaticLayout constructor before that.
 */
package com.lanvedor.statusplayback.content;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvedor.TextEmojiLabel;
import com.lanvedor.emoji.EmojiLayoutHelper;

public class StatusTextView extends TextEmojiLabel {
    static final TextLayoutFactory LAYOUT_FACTORY;
    /**
     * The largest size fitting may use. 0 means not yet captured, and it is then read from the
     * paint on the next fit. setTextSize replaces it; the fitting itself never does.
     */
    private float baseTextSize;

    interface TextLayoutFactory {
        Layout createLayout(CharSequence charSequence, TextPaint textPaint, TextView textView, int i);
    }

    static final class LegacyTextLayoutFactory implements TextLayoutFactory {
        private LegacyTextLayoutFactory() {
        }

        @Override
        public final Layout createLayout(CharSequence textSource, TextPaint textPaint, TextView textView, int maxWidth) {
            return new StaticLayout(textSource, textPaint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
        }
    }

    static final class BuilderTextLayoutFactory implements TextLayoutFactory {
        private BuilderTextLayoutFactory() {
        }

        @Override
        @TargetApi(23)
        public final Layout createLayout(CharSequence textSource, TextPaint textPaint, TextView textView, int maxWidth) {
            return StaticLayout.Builder.obtain(textSource, 0, textSource.length(), textPaint, maxWidth).setAlignment(Layout.Alignment.ALIGN_CENTER).setBreakStrategy(textView.getBreakStrategy()).setHyphenationFrequency(textView.getHyphenationFrequency()).build();
        }
    }

    static {
        // Picked once at class load; TargetApi on the builder variant relies on this check to keep
        // it off API levels below 23.
        LAYOUT_FACTORY = Build.VERSION.SDK_INT >= 23 ? new BuilderTextLayoutFactory() : new LegacyTextLayoutFactory();
    }

    public StatusTextView(Context context) {
        super(context);
    }

    public StatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * First, a binary search on height alone between 2 and the base size stops once the range is
     * within 2px, or at once if the base size already fits. Example with base 40 and a box that
     * fits sizes up to 25: 40 too tall, 21 fits, 30.5 too tall, 25.75 too tall, 23.375 fits,
     * 24.5625 fits, and the range is now under 2, so low is 24.5625. Second, the size drops 1px at
     * a time until no line is wider than the box.
     */
    private void fitTextToBounds() {
        if (this.baseTextSize == 0.0f) {
            this.baseTextSize = getPaint().getTextSize();
        }
        int w = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
        int h = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
        // With zero or negative space, for example before the first measure, the text size is left
        // unchanged.
        if (w > 0 && h > 0) {
            CharSequence text = getText();
            TransformationMethod m = getTransformationMethod();
            if (m != null) {
                text = m.getTransformation(text, this);
            }
            float high = this.baseTextSize;
            float low = 2.0f;
            float size = this.baseTextSize;
            // Measures with a copy so trial sizes never touch the view's own paint until the final
            // result is applied.
            TextPaint paint = new TextPaint(getPaint());
            // Binary search for the largest size whose layout fits the available height
            while (high - low > 2.0f) {
                paint.setTextSize(size);
                // Emoji spans are scaled to each trial paint size so their width is counted in the
                // layout.
                EmojiLayoutHelper.resizeEmoji(text, paint);
                if (LAYOUT_FACTORY.createLayout(text, paint, this, w).getHeight() > h) {
                    high = size;
                } else if (this.baseTextSize == size) {
                    low = size;
                    break;
                } else {
                    low = size;
                }
                size = (low + high) / 2.0f;
            }
            paint.setTextSize(low);
            // Shrink further until no line is wider than the available width
            while (paint.getTextSize() > 2.0f) {
                EmojiLayoutHelper.resizeEmoji(text, paint);
                Layout layout = LAYOUT_FACTORY.createLayout(text, paint, this, w);
                if (layout.getHeight() <= h) {
                    boolean fitsAllLines = true;
                    int numLines = layout.getLineCount();
                    for (int linePos = 0; linePos < numLines; linePos++) {
                        // A single word wider than the box can still make a line wider than the
                        // box, which the height search does not catch.
                        if (layout.getLineMax(linePos) > w) {
                            fitsAllLines = false;
                        }
                    }
                    if (fitsAllLines) {
                        break;
                    }
                }
                paint.setTextSize(paint.getTextSize() - 1.0f);
            }
            float textSize = paint.getTextSize();
            // Unit 0 is pixels. Calling super skips this class's setTextSize override, which would
            // overwrite baseTextSize with the shrunk value and fit again.
            super.setTextSize(0, textSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips refitting when the size did not actually change.
        if (w != oldw || h != oldh) {
            fitTextToBounds();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitTextToBounds();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        fitTextToBounds();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The explicitly set size becomes the new upper bound before fitting.
        this.baseTextSize = getPaint().getTextSize();
        fitTextToBounds();
    }
}
