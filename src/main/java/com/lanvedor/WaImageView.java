/*
 * An ImageView subclass with only the XML-inflation constructor and nothing added.
 */
package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WaImageView extends ImageView {
    public WaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
