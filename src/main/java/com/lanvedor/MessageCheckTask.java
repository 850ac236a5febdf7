/*
 * Sets a text message's status to 2 in the activity's message store; the chat updater hears about
 * the message's chat only when updateStatus returns true, so an unchanged status causes no
 * refresh.
 */
package com.lanvedor;

import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.ProtocolMessage;

public final class MessageCheckTask
implements Runnable {
    private final ChatActivity activity;
    private final FMessageText message;

    public MessageCheckTask(ChatActivity chatActivity, FMessageText extendedMessage) {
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
