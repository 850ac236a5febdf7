/*
 * Sends every key event from the input view to the conversation, whose answer decides whether the
 * event is consumed.
 */
package com.lanvedor;

import android.view.KeyEvent;
import android.view.View;

final class ConversationKeyListener implements View.OnKeyListener {
    private final Conversation conversation;

    ConversationKeyListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // The view and key code arguments are not read; only the event is passed on.
        return this.conversation.onInputKeyEvent(keyEvent);
    }
}
