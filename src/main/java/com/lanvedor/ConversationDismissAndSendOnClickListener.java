/*
 * Closes the attach popup, then launches the camera with true as its argument; the hide listeners
 * call the same method with false.
 */
package com.lanvedor;

import android.view.View;

final class ConversationDismissAndSendOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationDismissAndSendOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Conversation conversation = this.conversation;
        conversation.attachPopup.dismiss();
        conversation.launchCamera(true);
    }
}
