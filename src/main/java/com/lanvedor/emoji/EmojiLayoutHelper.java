package com.lanvedor.emoji;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;

/** Sizes the emoji pictures of a text to the paint's text size before it is laid out. */
public final class EmojiLayoutHelper {
    private EmojiLayoutHelper() {
    }

    public static void resizeEmoji(CharSequence text, TextPaint paint) {
        if (!(text instanceof Spanned)) {
            return;
        }
        int size = (int) paint.getTextSize();
        for (ImageSpan span : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
            Drawable drawable = span.getDrawable();
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
            }
        }
    }
}
