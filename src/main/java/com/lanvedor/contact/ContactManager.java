package com.lanvedor.contact;

import com.lanvedor.data.ChatInfo;
import com.lanvedor.util.ListenerRegistry;

import java.util.Collection;

/**
 * The phone-book contacts; listeners hear of the chats whose contacts changed.
 */
public final class ContactManager extends ListenerRegistry<ContactManager.Listener> {
    public static final ContactManager instance = new ContactManager();

    public static ContactManager getInstance() {
        return instance;
    }

    /** Told of the chats whose contacts changed. */
    public abstract static class Listener {
        protected abstract void onContactsChanged(Collection<ChatInfo> updatedChats);
    }
}
