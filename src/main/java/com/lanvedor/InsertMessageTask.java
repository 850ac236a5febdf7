package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;

/**
 * On the main handler: stores a message relayed from the web client. One the user composed on
 * the web is also put on the wire; then the browser hears 200 under the message id.
 */
final class InsertMessageTask implements Runnable {
    final WebClientMessageHandler owner;
    final ProtocolMessage message;

    InsertMessageTask(WebClientMessageHandler owner, ProtocolMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        if (message.key.fromMe) {
            owner.messagingClient.messageSender.send(message);
        } else {
            owner.messageRepository.addMessage(message);
        }
        owner.messagingClient.sendStatus(message.key.id, 200);
    }
}
