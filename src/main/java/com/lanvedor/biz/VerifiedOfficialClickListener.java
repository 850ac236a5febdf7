/*
 * Shows a dialog about the official verification level, with the business's display name filled
 * into the message.
 */
package com.lanvedor.biz;

import android.view.View;

import com.lanvedor.R;
import com.lanvedor.VerifiedBusinessInfoDialogFragment;
import com.lanvedor.contact.ContactManager;

final class  VerifiedOfficialClickListener implements View.OnClickListener {
    private final String name;
    private final BusinessProfileSection section;

    VerifiedOfficialClickListener(BusinessProfileSection section, String name) {
        this.section = section;
        this.name = name;
    }

    public final void onClick(View view) {

        // The name is fixed when updateProfile builds the listener, while the contact is read from
        // the section at click time.
        String name = this.name;
        BusinessProfileSection section = this.section;
        String msg;

        // The with-contact text is chosen only when the contact has a verified name and is not in
        // the address book; otherwise the without-contact text is used.
        if (section.contact.verifiedName != null && !ContactManager.isInAddressBook(section.contact)) {
            msg = section.accountInfo.getString(R.string.vlevel_info_high_with_contact_v2, new Object[]{name});

        } else {
            msg = section.accountInfo.getString(R.string.vlevel_info_high_without_contact_v2, new Object[]{name});
        }

        section.activity.showDialog(VerifiedBusinessInfoDialogFragment.newInstance(msg));
    }
}
