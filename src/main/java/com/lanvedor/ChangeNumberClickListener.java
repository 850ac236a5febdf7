/*
 * Click handler for the change-number notification dialog that launches, through the fragment, the
 * intent Conversation.createIntent builds for the contact given at construction.
 */
package com.lanvedor;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.lanvedor.data.Contact;

final class ChangeNumberClickListener implements DialogInterface.OnClickListener {
    private final Conversation.ChangeNumberNotificationDialogFragment dialog;
    /**
     * The contact the started screen is built for, fixed when the listener is created.
     */
    private final Contact message;
    ChangeNumberClickListener(Conversation.ChangeNumberNotificationDialogFragment dialog, Contact message) {
        this.dialog = dialog;
        this.message = message;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogFragment dialog = this.dialog;
        Contact message = this.message;
        // Starts the intent from Conversation.createIntent, built from the activity and this contact,
        // through the fragment.
        dialog.startActivity(Conversation.createIntent(dialog.getActivity(), message));
    }
}
