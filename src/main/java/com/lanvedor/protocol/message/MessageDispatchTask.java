/*
 * Runnable that captures one message key and, when run, passes it to the owning MessageSender's
 * messageHandler.onMessage, so the call can be posted and run later.
 */
package com.lanvedor.protocol.message;

import com.lanvedor.protocol.ProtocolMessage;

final class MessageDispatchTask implements Runnable {
    private final MessageSender owner;
    private final ProtocolMessage.MessageKey key;

    MessageDispatchTask(MessageSender owner, ProtocolMessage.MessageKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        MessageSender sender = owner;
        ProtocolMessage.MessageKey messageKey = key;
        sender.messageHandler.onMessage(messageKey);
    }
}
