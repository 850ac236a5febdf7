/*
 * Click handler that calls the conversation's refresh method each time the view is clicked.
 */
package com.lanvedor;

import android.view.View;

final class ConversationRefreshOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationRefreshOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.conversation.refresh();
    }
}
