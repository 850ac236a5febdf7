package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text field where the user writes messages: the chat screen's composer.
 */
public class MentionableEntry extends WaEditText {
    public MentionableEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
