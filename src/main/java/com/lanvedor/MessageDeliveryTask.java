/*
 * Updates a text message to status 2 in the message store and, only if updateStatus returns true,
 * notifies the chat updater of the message's remote chat; otherwise nothing further happens.
 */
package com.lanvedor;

import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.ProtocolMessage;

public final class MessageDeliveryTask
implements Runnable {
    private final ChatActivity activity;
    private final FMessageText message;

    public MessageDeliveryTask(ChatActivity chatActivity, FMessageText extendedMessage) {
        this.activity = chatActivity;
        this.message = extendedMessage;
    }

    @Override
    public final void run() {
        ProtocolMessage protocolMessage = this.message;
        if (this.activity.messageStore.updateStatus(protocolMessage, 2)) {
            this.activity.chatUpdater.onChatUpdated(protocolMessage.key.remoteJid);
        }
    }
}
