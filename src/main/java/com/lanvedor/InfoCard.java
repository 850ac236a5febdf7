package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A card of the contact screen that holds a group of rows.
 */
public class InfoCard extends LinearLayout {
    public InfoCard(Context context) {
        super(context);
    }

    public InfoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
