package com.lanvedor;

import android.content.Intent;
import android.view.View;

/**
 * The picker's new-contact row: opens the add-contact screen for a result (request 5).
 */
final class ContactPickerNewContactListener implements View.OnClickListener {
    private final ContactPickerFragment picker;

    ContactPickerNewContactListener(ContactPickerFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        picker.startActivityForResult(new Intent(picker.getContext(), AddContactActivity.class), 5);
    }
}
