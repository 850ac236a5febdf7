/*
 * Click handler that asks StorageFormatter to show dialog 21 for the conversation.
 */
package com.lanvedor;

import app.common.util.helpers.StorageFormatter;

import android.view.View;

final class ConversationPermissionRequestOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationPermissionRequestOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The id 21 is passed through unchanged; the send and secondary action listeners use 1 and
        // 22.
        StorageFormatter.showDialog(this.conversation, 21);
    }
}
