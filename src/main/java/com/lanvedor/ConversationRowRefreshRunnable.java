/*
 * Updates the on-screen row for a changed message according to an action code, or records the
 * message key in pendingRefreshKeys when no row shows it.
 */
package com.lanvedor;

import com.lanvedor.conversationrow.ConversationRow;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Log;

final class ConversationRowRefreshRunnable implements Runnable {
    private final Conversation conversation;
    private final ProtocolMessage message;
    private final int action;

    ConversationRowRefreshRunnable(Conversation conversation, ProtocolMessage protocolMessage, int i) {
        this.conversation = conversation;
        this.message = protocolMessage;
        this.action = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Conversation conversation = this.conversation;
        ProtocolMessage protocolMessage = this.message;
        int i = this.action;
        // findRow looks the row up by message key; null means no row for this message is in view.
        ConversationRow row = conversation.findRow(protocolMessage.key);
        if (row != null) {
            // Code 8 refreshes only the status, 12 only the media, and any code other than 8, 12
            // or 20 rebinds the whole message.
            if (i == 8) {
                row.updateStatus();
                return;
            } else if (i == 12) {
                row.updateMedia();
                return;
            } else if (i == 20) {
                // Code 20 never touches the row; it only adds the key to the pending keys, even
                // while the row is visible.
                conversation.pendingRefreshKeys.add(protocolMessage.key);
                return;
            } else {
                row.bindMessage(protocolMessage, true);
                return;
            }
        }
        // No row on screen for this message: remember its key and log once
        if (!conversation.pendingRefreshKeys.contains(protocolMessage.key)) {
            conversation.pendingRefreshKeys.add(protocolMessage.key);
            // Example: key id abc with rows 10 to 25 visible in a list of 200 logs
            // "conversation/refresh: no view for abc 10-25 (200)".
            Log.i("conversation/refresh: no view for " + protocolMessage.key.id + " " + conversation.listView.getFirstVisiblePosition() + "-" + conversation.listView.getLastVisiblePosition() + " (" + conversation.listView.getCount() + ")");
        }
    }
}
