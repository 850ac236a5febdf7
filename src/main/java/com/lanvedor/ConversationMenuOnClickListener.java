/*
 * Public click handler that opens the conversation's menu, whichever view was clicked.
 */
package com.lanvedor;

import android.view.View;

public final class ConversationMenuOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    public ConversationMenuOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.conversation.openMenu();
    }
}
