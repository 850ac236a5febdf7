/*
 * Text view that sets its text colour from the "text_tab" value of setNamaStatus.getColor when
 * inflated.
 */
package com.teltavel.curvedtab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.teltavel.bomfab.utils.setNamaStatus;

public class TextTab extends TextView {
	public TextTab(Context context, AttributeSet attrs ) {
		super(context, attrs);
		this.setWarnaIcon();	
	}
	public void setWarnaIcon() {
		setTextColor(setNamaStatus.getColor("text_tab", Color.WHITE));
	}
}
