/*
 * Long-press counterpart to the hide click listener: launches the camera with false and returns
 * true so the press is consumed.
 */
package com.lanvedor;

import android.view.View;

final class ConversationHideOnLongClickListener implements View.OnLongClickListener {
    private final Conversation conversation;

    ConversationHideOnLongClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Conversation conversation = this.conversation;
        conversation.launchCamera(false);
        return true;
    }
}
