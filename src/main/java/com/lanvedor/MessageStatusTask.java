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
        // Stores the message's status; the observers are told it was 1 before. The chat is
        // refreshed only when a row was changed.
        if (this.activity.messageStore.applyStatusChange(protocolMessage, 1)) {
            this.activity.chatUpdater.onChatUpdated(protocolMessage.key.remoteJid);
        }
    }
}
