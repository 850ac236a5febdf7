/*
 * Unblocks the contact if it is blocked; otherwise shows StorageFormatter dialog 1 for the
 * conversation.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.view.View;

final class ConversationSendOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationSendOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        // Same branch as the secondary action listener, differing only in the dialog id passed.
        if (conversation.blockManager.isBlocked(conversation.contact.jid)) {
            conversation.unblockContact();
        } else {
            StorageFormatter.showDialog(conversation, 1);
        }
    }
}
