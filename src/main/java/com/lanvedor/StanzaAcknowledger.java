package com.lanvedor;

import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.StanzaKey;

/**
 * Tells the server that this client has handled a stanza, so that it is not delivered again.
 */
public final class StanzaAcknowledger {
    private final MessageTransport transport;

    StanzaAcknowledger(MessageTransport transport) {
        this.transport = transport;
    }

    /** The connection's own, which its message listener acknowledges with. */
    public static StanzaAcknowledger getInstance() {
        return MessageTransport.getInstance().recvMessageListener.stanzaAcker;
    }

    public void acknowledge(StanzaKey stanzaKey) {
        transport.sendAck(stanzaKey);
    }
}
