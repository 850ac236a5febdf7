package com.lanvedor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** The picture of a media page, fitted to the page. */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
