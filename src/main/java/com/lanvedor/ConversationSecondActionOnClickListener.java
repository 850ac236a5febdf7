/*
 * Secondary action button: unblocks the contact when blocked, otherwise shows StorageFormatter
 * dialog 22 for the conversation.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.view.View;

final class ConversationSecondActionOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationSecondActionOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        // The block state is read on each click, so the same button changes its effect after
        // blocking or unblocking.
        if (conversation.blockManager.isBlocked(conversation.contact.jid)) {
            conversation.unblockContact();
        } else {
            StorageFormatter.showDialog(conversation, 22);
        }
    }
}
