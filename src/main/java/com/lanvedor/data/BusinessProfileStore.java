package com.lanvedor.data;

import com.lanvedor.jid.Jid;

import java.util.HashMap;
import java.util.Map;

/**
 * The contacts the chat screens show, looked up by jid; a jid seen for the first time gets a
 * contact without a name, which is how the screens tell an unknown sender.
 */
public final class BusinessProfileStore {
    private static volatile BusinessProfileStore instance;
    private final Map<Jid, Contact> contacts = new HashMap<>();

    public static BusinessProfileStore getInstance() {
        if (instance == null) {
            synchronized (BusinessProfileStore.class) {
                if (instance == null) {
                    instance = new BusinessProfileStore();
                }
            }
        }
        return instance;
    }

    public Contact getContact(Jid jid) {
        synchronized (contacts) {
            Contact contact = contacts.get(jid);
            if (contact == null) {
                contact = new Contact(jid);
                contacts.put(jid, contact);
            }
            return contact;
        }
    }
}
