/*
 * Shows one dialog text for verification levels 1 and 2, filled with the display name captured
 * when updateProfile created the listener; unlike the official listener it does not look at the
 * contact.
 */
package com.lanvedor.biz;

import android.view.View;

import com.lanvedor.R;
import com.lanvedor.VerifiedBusinessInfoDialogFragment;

final class VerifiedStandardClickListener implements View.OnClickListener {
    private final String name;
    private final BusinessProfileSection section;

    VerifiedStandardClickListener(BusinessProfileSection section, String name) {
        this.section = section;
        this.name = name;
    }

    public final void onClick(View view) {
        String info = section.accountInfo.getString(R.string.vlevel_info_low_or_unknown_v2, new Object[]{this.name});
        this.section.activity.showDialog(VerifiedBusinessInfoDialogFragment.newInstance(info));
    }
}
