package com.lanvedor;

import android.view.View;

/** The strip's action button 1, shown when the picker has them (hasSelectedFabs). */
final class SelectedFabOneListener implements View.OnClickListener {
    private final MultipleContactPicker picker;

    SelectedFabOneListener(MultipleContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        picker.onFab1Clicked();
    }
}
