package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows a long text cut short; a tap on it asks its listener whether to show the
 * rest.
 */
public class ReadMoreTextView extends TextView {
    ReadMoreClickListener readMoreClickListener;

    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadMoreClickListener(ReadMoreClickListener listener) {
        this.readMoreClickListener = listener;
    }

    /** Returns true when it handled the read-more tap. */
    public interface ReadMoreClickListener {
        boolean onReadMoreClick();
    }
}
