/*
 * Saves a shared contact card into an existing device contact when the dialog's "existing contact"
 * button is pressed.
 */
package com.lanvedor;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import base.common.core.util.contact.ContactCard;

final class ContactChoiceExistingListener implements DialogInterface.OnClickListener {

    private final ViewSharedContactArrayActivity activity;
    private final ContactCard message;
    private final Bitmap bitmap;

    ContactChoiceExistingListener(ViewSharedContactArrayActivity activity, ContactCard message, Bitmap bitmap) {
        this.activity = activity;
        this.message = message;
        this.bitmap = bitmap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewSharedContactArrayActivity activity = this.activity;
        // The bitmap is null when the card has no photo bytes, and it is passed on unchanged. The
        // activity and the value 1 go to ContactSaver as given.
        com.lanvedor.util.ContactSaver.addToExistingContact(this.message, this.bitmap, activity, 1);
    }
}
