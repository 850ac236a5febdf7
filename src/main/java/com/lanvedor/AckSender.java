package com.lanvedor;

import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.StanzaKey;

/**
 * Acknowledges stanzas to the chat server, e.g. the web requests of the browser (type "web").
 */
public final class AckSender {
    private static volatile AckSender instance;

    public static AckSender getInstance() {
        if (instance == null) {
            synchronized (AckSender.class) {
                if (instance == null) {
                    instance = new AckSender();
                }
            }
        }
        return instance;
    }

    public void sendAck(String id, String to, String type) {
        MessageTransport.getInstance().sendAck(new StanzaKey(type, to, id, null));
    }
}
