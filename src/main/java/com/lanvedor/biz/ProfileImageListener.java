package com.lanvedor.biz;

import android.view.View;

/**
 * A tap on the business description shows all of it.
 */
final class ProfileImageListener implements View.OnClickListener {
    private final BusinessProfileSection section;

    ProfileImageListener(BusinessProfileSection section) {
        this.section = section;
    }

    @Override
    public void onClick(View view) {
        section.descriptionField.setMaxLines(Integer.MAX_VALUE);
    }
}
