package com.lanvedor;

import android.view.View;

import com.lanvedor.conversationrow.ConversationRowSystemNotice;

/**
 * Refreshes every system-notice row in the list; rows of any other type are skipped.
 */
final class RowRefreshTask implements Runnable {
    private final Conversation$50 owner;
    RowRefreshTask(Conversation$50 owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        Conversation$50 owner = this.owner;
        int i = 0;
        // The child count is read again on each pass, so only rows currently attached are visited.
        while (i < owner.conversation.conversationList.getChildCount()) {
            View v = owner.conversation.conversationList.getChildAt(i);
            if (v instanceof ConversationRowSystemNotice) {
                ((ConversationRowSystemNotice) v).refresh();
            }
            i++;
        }
    }
}
