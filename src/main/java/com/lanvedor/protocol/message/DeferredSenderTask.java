package com.lanvedor.protocol.message;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * The deferred step PostMessageTask posts on the sender's handler: each stored outgoing message
 * not yet on the server goes to the connection again, oldest first.
 */
final class DeferredSenderTask implements Runnable {
    private final MessageSender sender;

    DeferredSenderTask(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public final void run() {
        for (ProtocolMessage message : sender.messageStore.getPendingOutgoingMessages(0L)) {
            sender.messageHandler.onMessage(message.key);
        }
    }
}
