/*
 * Colours a text view's compound drawables. From API 23 it uses the view's own tint list. Below
 * that it tints a wrapped copy of each drawable and sets the copies back on the view.
 */
package com.lanvedor.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.TextView;

/**
 * Tints the compound drawables of text views.
 */
public final class TintHelper {
    private static volatile TintHelper instance;

    public static TintHelper getInstance() {
        if (instance == null) {
            synchronized (TintHelper.class) {
                if (instance == null) {
                    instance = new TintHelper();
                }
            }
        }
        return instance;
    }

    public static void tint(TextView view, int color) {
        if (Build.VERSION.SDK_INT >= 23) {
            view.setCompoundDrawableTintList(ColorStateList.valueOf(color));
            return;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                // Mutating first keeps the tint on this view's copy and off the drawable state
                // that other users of the same resource share.
                drawables[i] = DrawableCompat.wrap(drawables[i].mutate());
                DrawableCompat.setTint(drawables[i], color);
            }
        }
        // Wrapping makes new objects, so the tint shows only once they are set back, in the left,
        // top, right, bottom order getCompoundDrawables gives.
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
