/*
 * An edit field that adds dismissKeyboard, which hides the soft keyboard through the inherited
 * setSoftInputShown.
 */
package com.lanvedor;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text field that can put its keyboard away.
 */
public class InterceptingEditText extends WaEditText {
    public InterceptingEditText(Context context) {
        super(context);
    }

    public InterceptingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructors pass through to the parent, so layouts can inflate the field with or
     * without a default style.
     */
    public InterceptingEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void dismissKeyboard() {
        setSoftInputShown(false);
    }
}
