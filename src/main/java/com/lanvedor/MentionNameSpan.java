package com.lanvedor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StyleSpan;

/**
 * Marks the name of a mentioned contact in a text: the name is set in bold.
 */
public final class MentionNameSpan extends StyleSpan {
    public MentionNameSpan(Context context) {
        super(Typeface.BOLD);
    }
}
