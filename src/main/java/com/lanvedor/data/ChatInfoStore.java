package com.lanvedor.data;

import com.lanvedor.jid.Jid;

/**
 * The contact of a chat as the app knows it, with the phone-book or group name where there is one.
 */
public final class ChatInfoStore {
    private static volatile ChatInfoStore instance;

    public static ChatInfoStore getInstance() {
        if (instance == null) {
            synchronized (ChatInfoStore.class) {
                if (instance == null) {
                    instance = new ChatInfoStore();
                }
            }
        }
        return instance;
    }

    public Contact getContact(Jid jid) {
        Contact contact = new Contact(jid);
        ChatInfo info = ContactStore.getInstance().chatMap.get(jid);
        if (info != null) {
            contact.name = info.displayName;
        }
        return contact;
    }
}
