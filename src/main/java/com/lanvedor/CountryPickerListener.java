package com.lanvedor;

import android.content.Intent;
import android.view.View;

/**
 * The add-contact screen's country label: opens the country list (request 1).
 */
final class CountryPickerListener implements View.OnClickListener {
    private final AddContactActivity activity;

    CountryPickerListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(activity, CountryPicker.class), 1);
    }
}
