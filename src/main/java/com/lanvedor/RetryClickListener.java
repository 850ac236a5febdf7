package com.lanvedor;

import android.view.View;

/**
 * The add-contact screen's error line: a tap looks the number up again.
 */
final class RetryClickListener implements View.OnClickListener {
    private final AddContactActivity activity;

    RetryClickListener(AddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.lookupCount = 0;
        activity.checkPhoneNumber();
    }
}
