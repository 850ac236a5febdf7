/*
 * Click handler for the change-number notification dialog. Depending on a flag fixed at
 * construction, it either just closes the dialog or hands the contact's change of number to the
 * Conversation screen.
 */
package com.lanvedor;

import android.content.DialogInterface;

import com.lanvedor.contact.ContactIdentity;
import com.lanvedor.data.Contact;

final class ChangeNumberConfirmListener implements DialogInterface.OnClickListener {
    private final Conversation.ChangeNumberNotificationDialogFragment dialog;
    private final boolean dismissOnly;
    private final Conversation conversation;
    private final Contact message;
    ChangeNumberConfirmListener(Conversation.ChangeNumberNotificationDialogFragment dialogFragment, boolean dismissOnly, Conversation conversation, Contact message) {
        dialog = dialogFragment;
        this.dismissOnly = dismissOnly;
        this.conversation = conversation;
        this.message = message;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean dismissOnly = this.dismissOnly;
        Conversation conversation = this.conversation;
        Contact message = this.message;
        if (dismissOnly) {
            dialogInterface.dismiss();
            return;
        }
        // Passes three views of the same contact: the identity derived from it, the copy the
        // contact store holds under its jid, and its phone number as read by ContactIdentity.
        conversation.handleNumberChange(ContactIdentity.from(message), conversation.contactStore.getContact(message.jid), ContactIdentity.getPhoneNumber(message));
    }
}
