/*
 * Attach popup handler: dismisses the popup first, then starts attaching a document from the
 * conversation on every click.
 */
package com.lanvedor;

import android.view.View;

final class ConversationCloseOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationCloseOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        conversation.attachPopup.dismiss();
        conversation.attachDocument();
    }
}
