/*
 * Walks the conversation list's current child views and asks every audio row among them to
 * refresh, leaving other row types untouched.
 */
package com.lanvedor;

import android.view.View;

final class ConversationAudioRowsRefreshRunnable implements Runnable {
    private final Conversation conversation;

    ConversationAudioRowsRefreshRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        // Only children attached to the list view are visited, so rows outside the visible window
        // are not refreshed here.
        for (int i = 0; i < conversation.listView.getChildCount(); i++) {
            View childAt = conversation.listView.getChildAt(i);
            if (childAt instanceof com.lanvedor.conversationrow.ConversationRowAudio) {
                ((com.lanvedor.conversationrow.ConversationRowAudio) childAt).refresh();
            }
        }
    }
}
