/*
 * Forwards a tap on any picker row to the picker with that row's view; the position and id are not
 * used.
 */
package com.lanvedor;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a picker row toggles its contact. */
final class ContactClickListener implements AdapterView.OnItemClickListener {
    private final MultipleContactPicker picker;

    ContactClickListener(MultipleContactPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        picker.onSelectionCheckClicked(view);
    }
}
