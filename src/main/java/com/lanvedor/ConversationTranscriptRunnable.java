/*
 * Switches the list to always-scroll transcript mode, then notifies the adapter so the list
 * rebuilds its rows.
 */
package com.lanvedor;

final class ConversationTranscriptRunnable implements Runnable {
    private final Conversation conversation;

    ConversationTranscriptRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        // Mode 2 is ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, which scrolls to the bottom when the
        // data changes.
        conversation.listView.setTranscriptMode(2);
        conversation.adapter.notifyDataSetChanged();
    }
}
