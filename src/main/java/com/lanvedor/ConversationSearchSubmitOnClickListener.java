/*
 * Submit button of the search bar: calls onSearch(true), the same call as the keyboard search
 * action.
 */
package com.lanvedor;

import android.view.View;

final class ConversationSearchSubmitOnClickListener implements View.OnClickListener {
    private final Conversation.SearchBar owner;

    ConversationSearchSubmitOnClickListener(Conversation.SearchBar owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.conversation.onSearch(true);
    }
}
