package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The round progress of a media transfer over a status page's download button. */
public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
