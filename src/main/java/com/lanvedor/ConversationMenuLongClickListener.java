/*
 * Long-press handler that delegates to the conversation's onMenuLongClick and returns its result
 * as the consumed flag.
 */
package com.lanvedor;

import android.view.View;

final class ConversationMenuLongClickListener implements View.OnLongClickListener {
    private final Conversation conversation;

    ConversationMenuLongClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return this.conversation.onMenuLongClick();
    }
}
