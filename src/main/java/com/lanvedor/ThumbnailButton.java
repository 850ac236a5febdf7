package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows a contact's or the user's photo and can be tapped.
 */
public class ThumbnailButton extends ImageView {
    public ThumbnailButton(Context context) {
        super(context);
    }

    public ThumbnailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
