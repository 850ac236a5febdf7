/*
 * Turns a web client's contact edit into a Runnable that, when run, updates the contact store's
 * chat map and then answers the request. A null full name removes the jid's entry. Otherwise the
 * entry is created if absent, and its display name is replaced. Either way, the request id is
 * recorded with status 200 in the QR session, and the same status is sent back through the
 * transport.
 */
package com.lanvedor;

import com.lanvedor.am.QrSession;
import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.ContactStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.IqKey;

/**
 * Builds the contact changes the web client asks for: set names, or delete them (null names).
 */
public final class ContactActionFactory {
    private static volatile ContactActionFactory instance;

    public static ContactActionFactory getInstance() {
        if (instance == null) {
            synchronized (ContactActionFactory.class) {
                if (instance == null) {
                    instance = new ContactActionFactory();
                }
            }
        }
        return instance;
    }

    public Runnable create(Jid jid, String fullName, String firstName, IqKey iqKey) {
        return new ContactNameTask(jid, fullName, firstName, iqKey);
    }

    /** Keeps the names of a contact in the contact store and answers the request. */
    static final class ContactNameTask implements Runnable {
        final Jid jid;
        final String fullName;
        final String firstName;
        final IqKey iqKey;

        ContactNameTask(Jid jid, String fullName, String firstName, IqKey iqKey) {
            this.jid = jid;
            this.fullName = fullName;
            this.firstName = firstName;
            this.iqKey = iqKey;
        }

        @Override
        public void run() {
            ContactStore store = ContactStore.getInstance();
            // Deleting and renaming both end in the same 200 reply below; the first name is
            // carried by the task but not stored here.
            if (fullName == null) {
                store.chatMap.remove(jid);
            } else {
                ChatInfo info = store.chatMap.get(jid);
                if (info == null) {
                    info = new ChatInfo(jid);
                    store.chatMap.put(jid, info);
                }
                info.displayName = fullName;
            }
            QrSession.getInstance().recordResponse(iqKey.id, 200);
            MessageTransport.getInstance().sendStatus(iqKey.id, 200);
        }
    }
}
