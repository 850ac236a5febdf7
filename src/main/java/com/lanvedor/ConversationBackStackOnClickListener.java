/*
 * Back navigation for the scroll-down button: restores the most recent saved scroll position, or
 * jumps to the bottom when none is saved.
 */
package com.lanvedor;

import android.view.View;

final class ConversationBackStackOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationBackStackOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation.ScrollPosition previous;
        Conversation conversation = this.conversation;
        conversation.listView.onWindowFocusChanged(false);
        // With an empty history the button is also hidden, since there is no saved position left
        // to return to.
        if (conversation.scrollHistory.empty()) {
            conversation.scrollToBottom();
            conversation.scrollDownButton.setVisibility(View.GONE);
            return;
        }
        // Positions come back last-saved first, because the history is popped as a stack.
        previous = conversation.scrollHistory.pop();
        conversation.restoreScrollPosition(previous.position, previous.top);
    }
}
