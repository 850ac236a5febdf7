/*
 * Sends one status query to the server and only logs how it ends; nothing in the reply is parsed
 * or stored here. fetch passes this object to sendIq as the reply handler, so the callbacks below
 * are its only link to the outcome.
 */
package com.lanvedor.messaging;

import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.util.Log;

/**
 * Asks the server again for the status updates of this account's contacts.
 */
public final class StatusFetcher implements ContactManager {
    private final MessageTransport transport;

    public StatusFetcher(MessageTransport transport) {
        this.transport = transport;
    }

    public void fetch() {
        // The one fresh id is used both as the iq's id attribute and as the id argument to sendIq,
        // so the two always match.
        String id = transport.idGenerator.nextId();
        transport.sendIq(12, id, new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", "get"), new ProtocolAttribute("xmlns", "status"),
                new ProtocolAttribute("to", MessageTransport.SERVER_DOMAIN)}), this, 32000L);
    }

    @Override
    public void onSuccess(String tag, ProtocolNode node) {
        // Success and failure paths log and change no state.
        Log.i("statusfetcher/fetched " + tag);
    }

    @Override
    public void onError(String tag, ProtocolNode node) {
        Log.w("statusfetcher/error " + node);
    }

    @Override
    public void onDeliveryFailure(String tag) {
        Log.w("statusfetcher/delivery-failure " + tag);
    }
}
