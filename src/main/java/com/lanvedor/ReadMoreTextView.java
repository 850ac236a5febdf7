package com.lanvedor;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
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

    /** Whether the text is cut: it has more lines than the view shows. */
    public boolean isCut() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        int last = layout.getLineCount() - 1;
        return layout.getLineCount() > getMaxLines() || layout.getLineEnd(last) < layout.getText().length() || layout.getEllipsisCount(last) > 0;
    }

    /** A tap on a cut text goes to the listener; other taps pass through to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (readMoreClickListener == null || !isCut()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            return readMoreClickListener.onReadMoreClick();
        }
        return true;
    }

    /** Returns true when it handled the read-more tap. */
    public interface ReadMoreClickListener {
        boolean onReadMoreClick();
    }
}
