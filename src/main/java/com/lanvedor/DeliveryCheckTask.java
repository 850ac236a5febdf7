/*
 * Sets the message's status to 2 in the activity's message store and, only when updateStatus
 * returns true, tells the chat updater that the message's remote chat changed.
 */
package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;

public final class DeliveryCheckTask
implements Runnable {
    private final ChatActivity activity;
    private final ProtocolMessage message;

    public DeliveryCheckTask(ChatActivity chatActivity, ProtocolMessage standardMessage) {
        this.activity = chatActivity;
        this.message = standardMessage;
    }

    @Override
    public final void run() {
        ProtocolMessage protocolMessage = this.message;
        if (this.activity.messageStore.updateStatus(protocolMessage, 2)) {
            this.activity.chatUpdater.onChatUpdated(protocolMessage.key.remoteJid);
        }
    }
}
