/*
 * An AppCompatTextView subclass that adds nothing. Its three constructors (from code, from XML,
 * and with a default style attribute) pass straight to the superclass.
 */
package com.lanvedor;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view.
 */
public class WaTextView extends AppCompatTextView {
    public WaTextView(Context context) {
        super(context);
    }

    public WaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
