package com.lanvedor;

import android.view.View;

/** The strip's action button 2, shown when the picker has them (hasSelectedFabs). */
final class SelectedFabTwoListener implements View.OnClickListener {
    private final MultipleContactPicker picker;

    SelectedFabTwoListener(MultipleContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        picker.onFab2Clicked();
    }
}
