package com.lanvedor.doodle.shapepicker;

import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the picker's header, once moved into the toolbar, as wide as the space the toolbar gives
 * it: the header fills its parent.
 */
public final class ShapePickerHeaderLayoutListener implements View.OnLayoutChangeListener {
    private final ShapePicker picker;

    public ShapePickerHeaderLayoutListener(ShapePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewGroup.LayoutParams params = picker.header.getLayoutParams();
        if (picker.headerInToolbar && params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            picker.header.setLayoutParams(params);
        }
    }
}
