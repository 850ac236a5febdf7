/*
 * An ImageButton subclass with only the XML-inflation constructor and no behaviour of its own.
 */
package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class WaImageButton extends ImageButton {
    public WaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
