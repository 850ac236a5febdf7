package com.lanvedor.protocol;

import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;

/**
 * Makes the system messages the app writes into a chat itself, under a new message id.
 */
public final class SystemMessageFactory {
    private static final SystemMessageFactory instance = new SystemMessageFactory();

    public static SystemMessageFactory getInstance() {
        return instance;
    }

    public ProtocolMessage createSystemMessage(Jid chat, long timestamp, int action) {
        String id = MessageTransport.getInstance().idGenerator.nextId();
        return new ProtocolMessage(new ProtocolMessage.MessageKey(chat, false, id), timestamp, action);
    }
}
