package com.lanvedor.data;

import com.lanvedor.jid.Jid;

/**
 * One chat of the storage usage list: the chat and what it keeps on the phone.
 */
public final class ChatStorageInfo {
    public final Jid jid;
    public ChatMemoryModel chatMemory;

    public ChatStorageInfo(Jid jid, ChatMemoryModel chatMemory) {
        this.jid = jid;
        this.chatMemory = chatMemory;
    }

    /** The chat as a contact, with the name the contact store or the phone book shows for it. */
    public Contact getContact(ContactStore contacts) {
        Contact contact = new Contact(jid);
        ChatInfo info = contacts.getByChatKey(jid);
        String phoneBookName = BusinessProfileStore.getInstance().getContact(jid).name;
        if (info != null && info.displayName != null) {
            contact.name = info.displayName;
        } else if (phoneBookName != null) {
            contact.name = phoneBookName;
        } else {
            int at = jid.rawString.indexOf('@');
            contact.name = at > 0 ? jid.rawString.substring(0, at) : jid.rawString;
        }
        return contact;
    }
}
