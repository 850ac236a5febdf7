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

    /** The colour of the bar's track; 0 for none. */
    public void setProgressBarBackgroundColor(int color) {
        setProgressBackgroundTintList(android.content.res.ColorStateList.valueOf(color));
    }

    /** The colour of the bar's progress. */
    public void setProgressBarColor(int color) {
        setProgressTintList(android.content.res.ColorStateList.valueOf(color));
        setIndeterminateTintList(android.content.res.ColorStateList.valueOf(color));
    }
}
