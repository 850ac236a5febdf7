/*
 * Refreshes every media row currently shown in the conversation list, skipping children of other
 * types.
 */
package com.lanvedor;

import android.view.View;

final class ConversationMediaRowsRefreshRunnable implements Runnable {
    private final Conversation conversation;

    ConversationMediaRowsRefreshRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        // Only the list's attached children are checked, so rows outside the visible window are
        // not touched.
        for (int i = 0; i < conversation.listView.getChildCount(); i++) {
            View childAt = conversation.listView.getChildAt(i);
            if (childAt instanceof com.lanvedor.conversationrow.ConversationRowMedia) {
                ((com.lanvedor.conversationrow.ConversationRowMedia) childAt).refresh();
            }
        }
    }
}
