/*
 * Closes the attach popup and then opens gallery attachment for the conversation, in that order,
 * on every click.
 */
package com.lanvedor;

import android.view.View;

final class ConversationDismissMenuOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationDismissMenuOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        conversation.attachPopup.dismiss();
        conversation.attachFromGallery();
    }
}
