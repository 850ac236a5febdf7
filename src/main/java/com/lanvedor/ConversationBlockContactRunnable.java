/*
 * Blocks the conversation's contact after a 300 ms pause, then tells the conversation the contact
 * was blocked.
 */
package com.lanvedor;

import android.os.SystemClock;

final class ConversationBlockContactRunnable implements Runnable {
    private final Conversation conversation;

    ConversationBlockContactRunnable(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        // The sleep stalls whichever thread runs this for 300 ms before any blocking happens.
        SystemClock.sleep(300L);
        // The block source is recorded before the block call itself.
        conversation.blockManager.setBlockSource(conversation.contact, "block_dialog");
        conversation.blockManager.block(conversation, conversation.contact, null);
        conversation.onContactBlocked();
    }
}
