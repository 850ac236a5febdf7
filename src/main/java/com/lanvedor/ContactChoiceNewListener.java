/*
 * Saves a shared contact card as a new device contact when the dialog's "new contact" button is
 * pressed.
 */
package com.lanvedor;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import base.common.core.util.contact.ContactCard;

final class ContactChoiceNewListener implements DialogInterface.OnClickListener {

    private final ViewSharedContactArrayActivity activity;
    private final ContactCard message;
    private final Bitmap bitmap;

    ContactChoiceNewListener(ViewSharedContactArrayActivity activity, ContactCard message, Bitmap bitmap) {
        this.activity = activity;
        this.message = message;
        this.bitmap = bitmap;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewSharedContactArrayActivity activity = this.activity;
        // Mirrors ContactChoiceExistingListener but calls addAsNewContact. The bitmap may be null
        // when the card carries no photo.
        com.lanvedor.util.ContactSaver.addAsNewContact(this.message, this.bitmap, activity, 1);
    }
}
