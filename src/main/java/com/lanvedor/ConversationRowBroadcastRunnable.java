/*
 * Passes a changed contact's jid to every conversation row on screen through each row's
 * onContactChanged.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.conversationrow.ConversationRow;
import com.lanvedor.jid.Jid;

final class ConversationRowBroadcastRunnable implements Runnable {
    private final Conversation.ContactObserver owner;
    private final Jid contact;

    ConversationRowBroadcastRunnable(Conversation.ContactObserver owner, Jid jid) {
        this.owner = owner;
        this.contact = jid;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation.ContactObserver callback = this.owner;
        Jid jid = this.contact;
        // The list is reached through the observer's conversation; only children attached to the
        // list are visited, and children that are not ConversationRow instances are skipped.
        for (int i = 0; i < callback.conversation.listView.getChildCount(); i++) {
            View childAt = callback.conversation.listView.getChildAt(i);
            if (childAt instanceof ConversationRow) {
                ((ConversationRow) childAt).onContactChanged(jid);
            }
        }
    }
}
