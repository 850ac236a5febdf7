/*
 * Click handler that opens the chat info screen of the conversation it was built with, whichever
 * view was clicked.
 */
package com.lanvedor;

import android.view.View;

final class ConversationActionOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationActionOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.conversation.openChatInfo();
    }
}
