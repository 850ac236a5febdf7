/*
 * Unread-messages button: highlights the unseen messages newer than the first on screen, then
 * jumps to the first unseen message.
 */
package com.lanvedor;

import android.view.View;

import com.lanvedor.protocol.ProtocolMessage;

final class ConversationUnreadScrollOnClickListener implements View.OnClickListener {
    private final Conversation conversation;

    ConversationUnreadScrollOnClickListener(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProtocolMessage first;
        Conversation conversation = this.conversation;
        conversation.listView.onWindowFocusChanged(false);
        // With no unseen messages the click does nothing beyond the focus call above.
        if (conversation.unseenMessages.isEmpty()) {
            return;
        }
        // Old highlights are cleared before the new set is built.
        conversation.highlightKeys.clear();
        int firstVisiblePosition = conversation.listView.getFirstVisiblePosition();
        ProtocolMessage firstVisible = conversation.adapter.getMessage(firstVisiblePosition);
        if (firstVisible != null) {
            // A message whose key has no remote jid is passed over in favour of the one at the
            // next position.
            if (firstVisible.key.remoteJid == null) {
                firstVisible = conversation.adapter.getMessage(firstVisiblePosition + 1);
            }
            if (firstVisible != null) {
                // Highlight every unseen message newer than the first visible one
                for (ProtocolMessage unseen : conversation.unseenMessages) {
                    // Example: a first visible row id of 100 with unseen row ids 98, 101 and 105
                    // highlights 101 and 105.
                    if (unseen.rowId > firstVisible.rowId) {
                        conversation.highlightKeys.add(unseen.key);
                    }
                }
            }
        }
        // The jump goes to the first entry of unseenMessages even when nothing was highlighted.
        first = conversation.unseenMessages.get(0);
        conversation.jumpToMessage(first);
    }
}
