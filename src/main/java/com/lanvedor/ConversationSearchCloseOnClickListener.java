/*
 * Close button of the conversation search bar: calls onSearch(false) on the bar's conversation.
 */
package com.lanvedor;

import android.view.View;

final class ConversationSearchCloseOnClickListener implements View.OnClickListener {
    private final Conversation.SearchBar owner;

    ConversationSearchCloseOnClickListener(Conversation.SearchBar owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.conversation.onSearch(false);
    }
}
