/*
 * Image button that, once inflated, tints its background and its icon with values that
 * setNamaStatus.getColor returns for the given keys.
 */
package com.teltavel.curvedtab;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.teltavel.bomfab.utils.setNamaStatus;

public class ButtonTab extends ImageButton {
    public ButtonTab(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setWarnaIcon();
    }

    public void setWarnaIcon() {
        // The layout attributes must give this button a background drawable, because the filter is
        // applied to it directly.
        final Drawable background = this.getBackground();
        background.setColorFilter(com.teltavel.bomfab.utils.setNamaStatus.getColor("fab_button", -16359850), PorterDuff.Mode.SRC_ATOP);
        this.setBackground(background);
        // SRC_IN keeps the icon's shape and replaces its colours, while SRC_ATOP on the background
        // only paints over its opaque pixels.
        this.setColorFilter(com.teltavel.bomfab.utils.setNamaStatus.getColor("fab_icon", -1), PorterDuff.Mode.SRC_IN);
    }
}
