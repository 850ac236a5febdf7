/*
 * Click handler that launches the conversation's camera with false as the argument and leaves the
 * attach popup alone.
 */
package com.lanvedor;

import android.view.View;

final class ConversationHideOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationHideOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        conversation.launchCamera(false);
    }
}
