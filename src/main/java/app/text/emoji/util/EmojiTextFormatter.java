package app.text.emoji.util;

import android.content.Context;
import android.text.TextPaint;

import com.lanvedor.emoji.EmojiHelper;

/**
 * Formats user text for a text view; emoji images are not drawn, so the text comes back as it is.
 */
public final class EmojiTextFormatter {
    private EmojiTextFormatter() {
    }

    public static CharSequence format(String text, Context context, TextPaint paint, EmojiHelper emojiHelper) {
        return text;
    }
}
