package com.lanvedor;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.List;

/**
 * A text view for names and texts that may hold emoji; a display name may come with the parts of
 * it to highlight.
 */
public class TextEmojiLabel extends AppCompatTextView {
    public TextEmojiLabel(Context context) {
        super(context);
    }

    public TextEmojiLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayName(CharSequence name, List<String> highlights) {
        setText(name);
    }
}
