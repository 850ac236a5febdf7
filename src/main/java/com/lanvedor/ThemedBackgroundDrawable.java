package com.lanvedor;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * A field background drawn from the theme's drawable.
 */
public class ThemedBackgroundDrawable extends InsetDrawable {
    public ThemedBackgroundDrawable(Drawable drawable) {
        super(drawable, 0);
    }
}
