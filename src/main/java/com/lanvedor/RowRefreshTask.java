/*
 * Refreshes every system notice row among the conversation list's current child views; rows not
 * attached as children at that moment are left alone.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.conversationrow.ConversationRowSystemNotice;

final class RowRefreshTask implements Runnable {
    private final Conversation.NoticeRefresher owner;
    RowRefreshTask(Conversation.NoticeRefresher owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        Conversation.NoticeRefresher owner = this.owner;
        int i = 0;
        while (i < owner.conversation.listView.getChildCount()) {
            View v = owner.conversation.listView.getChildAt(i);
            if (v instanceof ConversationRowSystemNotice) {
                ((ConversationRowSystemNotice) v).refresh();
            }
            i++;
        }
    }
}
