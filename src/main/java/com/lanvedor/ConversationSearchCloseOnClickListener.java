package com.lanvedor;

import android.view.View;

final class ConversationSearchCloseOnClickListener implements View.OnClickListener {
    private final Conversation$30 owner;

    ConversationSearchCloseOnClickListener(Conversation$30 owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Passes false, whereas submit and the keyboard action pass true.
        Conversation.access$2300(this.owner.this$0, false);
    }
}
