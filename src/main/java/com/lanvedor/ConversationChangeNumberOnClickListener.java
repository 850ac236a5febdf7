package com.lanvedor;

import android.view.View;

import com.lanvedor.protocol.message.ChangeNumberMessage;
import com.lanvedor.util.Checks;

final class ConversationChangeNumberOnClickListener implements View.OnClickListener {
    private final Conversation conversation;
    private final ChangeNumberMessage message;
    /**
     * Passed through unchanged to the dialog.
     */
    private final String caption;

    ConversationChangeNumberOnClickListener(Conversation conversation, ChangeNumberMessage message, String str) {
        this.conversation = conversation;
        this.message = message;
        this.caption = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        ChangeNumberMessage message = this.message;
        String str = this.caption;
        // Both the chat jid and the contact looked up for the changed jid are checked; if
        // getContact returns null, the click stops here before the dialog is built.
        conversation.showDialogFragment(Conversation.ChangeNumberNotificationDialogFragment.newInstance(Checks.checkNotNull(conversation.chatJid), Checks.checkNotNull(conversation.contactStore.getContact(message.changedJid)), str));
    }
}
