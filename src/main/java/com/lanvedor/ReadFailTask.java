package com.lanvedor;

import com.lanvedor.protocol.ProtocolMessage;

/** A read mark for a server chat, which cannot be read: the browser hears 400. */
final class ReadFailTask implements Runnable {
    final WebClientMessageHandler owner;
    final ProtocolMessage message;
    final String from;
    final String id;

    ReadFailTask(WebClientMessageHandler owner, ProtocolMessage message, String from, String id) {
        this.owner = owner;
        this.message = message;
        this.from = from;
        this.id = id;
    }

    @Override
    public void run() {
        owner.sendErrorResponse(from, id, 400);
    }
}
