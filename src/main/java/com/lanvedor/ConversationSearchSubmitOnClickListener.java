package com.lanvedor;

import android.view.View;

final class ConversationSearchSubmitOnClickListener implements View.OnClickListener {
    private final Conversation$30 owner;

    ConversationSearchSubmitOnClickListener(Conversation$30 owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Same call as the keyboard search action, passing true.
        Conversation.access$2300(this.owner.this$0, true);
    }
}
