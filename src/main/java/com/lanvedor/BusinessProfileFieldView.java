/*
 * A text view for one business-profile field: setFieldText sets its text and tap handler together,
 * and setIcon puts a drawable before the text.
 */
package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * One field of a business profile: its text, with an icon before it, tappable.
 */
public class BusinessProfileFieldView extends WaTextView {
    public BusinessProfileFieldView(Context context) {
        super(context);
    }

    public BusinessProfileFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BusinessProfileFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFieldText(String text, View.OnClickListener listener) {
        setText(text);
        setOnClickListener(listener);
    }

    public void setIcon(int drawableId) {
        // The drawable goes in the left slot; the zeros leave top, right and bottom empty,
        // clearing any icon there.
        setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }
}
