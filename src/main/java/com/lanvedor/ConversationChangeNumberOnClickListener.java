/*
 * Shows the change-number notification dialog for a number-change message when clicked.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.protocol.message.ChangeNumberMessage;
import com.lanvedor.util.Checks;

final class ConversationChangeNumberOnClickListener implements View.OnClickListener {
    private final Conversation conversation;
    private final ChangeNumberMessage message;
    private final String caption;

    ConversationChangeNumberOnClickListener(Conversation conversation, ChangeNumberMessage message, String caption) {
        this.conversation = conversation;
        this.message = message;
        this.caption = caption;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The dialog gets the chat's jid, the contact found by the message's changed jid, and the
        // caption fixed at construction; both lookups pass through Checks.checkNotNull, and the
        // dialog is shown through the conversation's showDialogFragment.
        this.conversation.showDialogFragment(Conversation.ChangeNumberNotificationDialogFragment.newInstance(Checks.checkNotNull(this.conversation.chatJid), Checks.checkNotNull(this.conversation.contactStore.getContact(this.message.changedJid)), this.caption));
    }
}
