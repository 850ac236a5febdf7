/*
 * Image view that tints its picture with the "icon_tab" value from setNamaStatus.getColor when
 * inflated.
 */
package com.teltavel.curvedtab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.teltavel.bomfab.utils.setNamaStatus;

public class ImageTab extends ImageView {
	public ImageTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWarnaIcon();
	}
	/**
	 * SRC_ATOP paints the filter only over the image's opaque pixels, so transparent areas stay
	 * clear.
	 */
	public void setWarnaIcon() {
		setColorFilter(setNamaStatus.getColor("icon_tab", Color.WHITE), PorterDuff.Mode.SRC_ATOP);
	}
}
