/*
 * Toggles the checkbox inside a tapped contact row and copies its new state into the row's tag.
 */
package com.lanvedor;

import android.view.View;
import android.widget.CheckBox;

import com.lanvedor.R;

final class CheckBoxToggleListener implements View.OnClickListener {

    private final ViewSharedContactArrayActivity activity;

    CheckBoxToggleListener(ViewSharedContactArrayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbx);
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
        // The row view's tag must be a ContactTag, and the row must contain R.id.cbx. The tag is
        // updated after the toggle, so it holds the new checked state.
        ViewSharedContactArrayActivity.ContactTag contactTag = (ViewSharedContactArrayActivity.ContactTag) view.getTag();
        contactTag.selected = checkBox.isChecked();
    }
}
