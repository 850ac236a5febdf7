package com.lanvedor.data;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;

import java.util.Collection;
import java.util.Map;

/**
 * Base class for message event listeners. Every callback has an empty body, so a subclass
 * overrides only the events it needs. MessageNotifier invokes these, sometimes from a dispatcher
 * with a different name.
 */
public abstract class MessageObserver
{
    public void onMessageAdded(ProtocolMessage protocolMessage) {
    }

    /**
     * oldStatus is -1 when MessageNotifier.onStatusesChanged sends a batch.
     */
    public void onStatusChanged(ProtocolMessage protocolMessage, int oldStatus) {
    }

    public void onJidDeleted(Jid jid) {
    }

    public void onMessagesAdded(Collection<ProtocolMessage> collection, Jid jid, Map<Jid, Integer> map, boolean z) {
    }

    public void onReceiptsChanged(Collection<ProtocolMessage> collection, Map<Jid, Integer> map) {
    }

    public void onCleared() {
    }

    public void onMessageRemoved(ProtocolMessage protocolMessage) {
    }

    public void onMessageStatusChanged(ProtocolMessage protocolMessage, int oldStatus) {
    }

    public void onJidRemoved(Jid jid) {
    }

    public void onMessageUpdated(ProtocolMessage protocolMessage) {
    }

    public void onStatusUpdated(ProtocolMessage protocolMessage, int oldStatus) {
    }

    public void onMessageDeleted(ProtocolMessage protocolMessage) {
    }
}
