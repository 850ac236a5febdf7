package com.lanvedor.core.format;

import com.lanvedor.conversationrow.ConversationRow;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.Contact;
import com.lanvedor.jid.JidFactory;

/**
 * The name a contact shows under, looked up by its raw jid.
 */
public final class ContactNames {
    private final Contact contact;

    private ContactNames(Contact contact) {
        this.contact = contact;
    }

    public static ContactNames getByJid(String jid) {
        return new ContactNames(BusinessProfileStore.getInstance().getContact(JidFactory.getInstance().fromString(jid)));
    }

    /** The contact's name, or the fallback when it has none. */
    public String getDisplayName(ConversationRow.RowResources resources, String fallback) {
        return contact.name != null ? contact.name : fallback;
    }
}
