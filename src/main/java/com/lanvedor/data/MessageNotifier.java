/*
 * Broadcasts message events through one shared instance to every registered MessageObserver. Each
 * dispatch method loops over the inherited listeners collection and forwards its arguments
 * unchanged. Every dispatcher except onJidDeleted calls Checks.checkThread first. Several methods
 * forward to an observer callback with a different name, so read the pairing from the calls rather
 * than from the method names.
 */
package com.lanvedor.data;

import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Checks;
import com.lanvedor.util.ListenerRegistry;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MessageNotifier extends ListenerRegistry<MessageObserver>
{
    /**
     * Created once in the static initializer, when the class is first initialized.
     */
    public final static MessageNotifier INSTANCE;

    static {
        INSTANCE = new MessageNotifier();
    }

    final void onMessageAdded(ProtocolMessage protocolMessage) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onMessageAdded(protocolMessage);
        }
    }

    final void onStatusChanged(ProtocolMessage protocolMessage, int oldStatus) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onMessageStatusChanged(protocolMessage, oldStatus);
        }
    }

    /**
     * Forwards to each observer's onJidRemoved and, unlike the other dispatchers, makes no
     * Checks.checkThread call.
     */
    final void onJidDeleted(Jid jid) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onJidRemoved(jid);
        }
    }

    /**
     * The boolean is passed through untouched to each observer.
     */
    final void onMessagesAdded(Collection<ProtocolMessage> collection, Jid jid, Map<Jid, Integer> map, boolean z) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onMessagesAdded(collection, jid, map, z);
        }
    }

    final void onReceiptsChanged(Collection<ProtocolMessage> collection, Map<Jid, Integer> map) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onReceiptsChanged(collection, map);
        }
    }

    final void onCleared() {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onCleared();
        }
    }

    /**
     * Forwards to each observer's onJidDeleted.
     */
    final void onJidRemoved(Jid jid) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onJidDeleted(jid);
        }
    }

    /**
     * Forwards to each observer's onMessageUpdated.
     */
    final void onMessageRemoved(ProtocolMessage protocolMessage) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onMessageUpdated(protocolMessage);
        }
    }

    /**
     * Forwards to each observer's onStatusUpdated, while onStatusChanged above goes to
     * onMessageStatusChanged.
     */
    final void onMessageStatusChanged(ProtocolMessage protocolMessage, int oldStatus) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onStatusUpdated(protocolMessage, oldStatus);
        }
    }

    /**
     * Forwards to each observer's onMessageDeleted.
     */
    public final void onMessageUpdated(ProtocolMessage protocolMessage) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onMessageDeleted(protocolMessage);
        }
    }

    /**
     * Notifies each observer once per message in the collection, passing -1 as the old status; an
     * empty collection sends nothing.
     */
    public final void onStatusesChanged(Collection<ProtocolMessage> collection) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            MessageObserver messageObserver = (MessageObserver) it.next();
            Iterator it2 = collection.iterator();
            while (it2.hasNext()) {
                messageObserver.onStatusChanged((ProtocolMessage) it2.next(), -1);
            }
        }
    }

    /**
     * Forwards to each observer's onStatusChanged with the given old status.
     */
    public final void onStatusUpdated(ProtocolMessage protocolMessage, int oldStatus) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onStatusChanged(protocolMessage, oldStatus);
        }
    }

    /**
     * Forwards to each observer's onMessageRemoved.
     */
    public final void onMessageDeleted(ProtocolMessage protocolMessage) {
        Checks.checkThread();
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((MessageObserver) it.next()).onMessageRemoved(protocolMessage);
        }
    }
}
