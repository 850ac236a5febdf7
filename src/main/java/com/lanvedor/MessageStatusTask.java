/*
 * Sets a media message's status to 1 in the message store and notifies the chat updater only when
 * the store reports a change; MessageReadyListener posts it on the main handler.
 */
package com.lanvedor;

import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.ProtocolMessage;

final class MessageStatusTask
implements Runnable {
    private final ChatActivity activity;
    private final MediaMessage message;

    MessageStatusTask(ChatActivity chatActivity, MediaMessage mediaMessage) {
        this.activity = chatActivity;
        this.message = mediaMessage;
    }

    @Override
    public final void run() {
        ProtocolMessage protocolMessage = this.message;
        if (this.activity.messageStore.updateStatus(protocolMessage, 1)) {
            this.activity.chatUpdater.onChatUpdated(protocolMessage.key.remoteJid);
        }
    }
}
