package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * A text view for names, labels and texts that may hold emoji; a label may carry an icon after the
 * text, and a display name may come with the parts of it to highlight.
 */
public class TextEmojiLabel extends WaTextView {
    public TextEmojiLabel(Context context) {
        super(context);
    }

    public TextEmojiLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEmojiLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the drawable after the text, this dimension's pixels away from it. */
    /** Shows the text with its emoji; the mentions (jids of mentioned users) are not marked here. */
    public void setEmojiText(CharSequence text, java.util.List<?> mentions) {
        setText(text);
    }

    public void setTrailingIcon(int drawableId, int paddingDimenId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(paddingDimenId));
    }

    public void setDisplayName(CharSequence name, List<String> highlights) {
        setText(name);
    }

    /** Hands the label's links to the handler, which moves through and opens them. */
    public void setLinkHandler(LinkHandler linkHandler) {
        setMovementMethod(linkHandler);
    }
}
