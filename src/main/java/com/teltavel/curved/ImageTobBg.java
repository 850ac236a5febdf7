/*
 * Image view that, at construction, tints its drawable with the ModConPickColor preference using
 * SRC_ATOP; a later color change shows only after setWarnaIcon runs again.
 */
package com.teltavel.curved;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltavel.bomfab.utils.setNamaStatus;

public class ImageTobBg extends ImageView {

    public ImageTobBg(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWarnaIcon();
    }

    public void setWarnaIcon() {
        setColorFilter(setNamaStatus.getColor("ModConPickColor", -16757440), PorterDuff.Mode.SRC_ATOP);
    }
}
