/*
 * An AppCompatEditText that lets one optional listener take context-menu actions before the field
 * does, and that can show or hide the soft keyboard for itself. Its three constructors pass
 * straight to the superclass.
 */
package com.lanvedor;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's text field.
 */
public class WaEditText extends AppCompatEditText {
    public WaEditText(Context context) {
        super(context);
    }

    public WaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ContextMenuListener contextMenuListener;

    /** Gets the field's context-menu actions before the field does. */
    public void setOnContextMenuListener(ContextMenuListener listener) {
        this.contextMenuListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // A listener that returns true consumes the action, so the superclass never runs it. With
        // no listener, or a false result, the default handling such as cut, copy or paste goes
        // ahead.
        if (contextMenuListener != null && contextMenuListener.onTextContextMenuItem(id)) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    /** Shows the soft keyboard for this field, or hides it. */
    public void setSoftInputShown(boolean shown) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (shown) {
            imm.showSoftInput(this, 0);
        } else {
            // Hiding is tied to the field's window token, not to the field itself.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
