/*
 * Holds at most one popup view. The popup is added as the last child, under the layout's other
 * content, at full width and its own height. showEmojiPopup removes any other popup before adding
 * the new one, and hideEmojiPopup removes it. A non-null popup field is the only record that one
 * is showing.
 */
package com.lanvedor;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout that shows an emoji popup (the emoji picker) under its content, in place of
 * the keyboard, while the popup is open.
 */
public class EmojiPopupLayout extends LinearLayout {
    /**
     * Applied when a popup is added; changing it later does not recolor a popup already shown.
     */
    private int popupBackgroundColor;
    private View popup;

    public EmojiPopupLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EmojiPopupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EmojiPopupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    @TargetApi(21)
    public EmojiPopupLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setOrientation(VERTICAL);
    }

    public void setEmojiPopupBackgroundColor(int color) {
        popupBackgroundColor = color;
    }

    public void showEmojiPopup(View view) {
        // Showing the same view again does nothing, so it is not removed and added back.
        if (popup == view) {
            return;
        }
        // Removes a different popup first, so only one popup is ever a child.
        hideEmojiPopup();
        popup = view;
        view.setBackgroundColor(popupBackgroundColor);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideEmojiPopup() {
        if (popup != null) {
            removeView(popup);
            popup = null;
        }
    }

    public boolean isEmojiPopupShowing() {
        return popup != null;
    }
}
