package com.lanvedor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A media caption: hidden when there is none, cut to a few lines until expanded. expandable says
 * whether the caption is longer than the lines shown.
 */
public class MediaCaptionTextView extends ReadMoreTextView {
    static final int COLLAPSED_LINES = 3;
    public boolean expandable;
    public boolean expanded;

    public MediaCaptionTextView(Context context) {
        super(context);
    }

    public MediaCaptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCaptionText(CharSequence text) {
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        this.expandable = !TextUtils.isEmpty(text) && text.toString().split("\n", -1).length > COLLAPSED_LINES;
        setExpanded(false);
    }

    /** A caption whose wrapped lines are more than the lines shown is expandable too. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!expanded && isCut()) {
            expandable = true;
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
