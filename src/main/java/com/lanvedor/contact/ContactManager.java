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

    /** A business's name as the server verified it. */
    public static String getBusinessName(com.lanvedor.data.Contact contact) {
        return contact.verifiedName;
    }

    /** The name to show for a contact: its phone-book name, else its verified name, else its push name, else its number. */
    public static String getContactDisplayName(com.lanvedor.data.Contact contact) {
        if (contact.name != null) {
            return contact.name;
        }
        ChatInfo pushed = contact.verifiedName == null ? com.lanvedor.data.ContactStore.getInstance().chatMap.get(contact.jid) : null;
        if (pushed != null && pushed.displayName != null) {
            return pushed.displayName;
        }
        return contact.verifiedName != null ? contact.verifiedName : ContactIdentity.getPhoneNumber(contact.jid);
    }

    public String getDisplayName(com.lanvedor.data.Contact contact) {
        return getContactDisplayName(contact);
    }

    /** True when the user saved the contact in the phone book. */
    public static boolean isInAddressBook(com.lanvedor.data.Contact contact) {
        return contact.name != null;
    }

    /** True when each keyword starts a word of the contact's shown name, or there are none. */
    public boolean matchesKeywords(com.lanvedor.data.Contact contact, java.util.List<String> keywords) {
        if (keywords == null) {
            return true;
        }
        String[] words = getDisplayName(contact).toLowerCase().split("\\s+");
        for (String keyword : keywords) {
            boolean found = false;
            for (String word : words) {
                if (word.startsWith(keyword)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The server verified the business's name (level 3). */
    public static boolean isVerified(com.lanvedor.data.Contact contact) {
        return contact.verifiedName != null && contact.verifiedLevel == 3;
    }

    /** Who in a group chat is typing or recording, as the server reported it; null when nobody is. */
    public String getStatusText(com.lanvedor.data.Contact chat) {
        com.lanvedor.messaging.ChatStateStore states = com.lanvedor.messaging.MessageTransport.getInstance().recvMessageListener.statusStore;
        for (com.lanvedor.jid.Jid member : com.lanvedor.GroupManager.getInstance().getParticipants(chat.jid)) {
            int media = states.get(chat.jid, member);
            if (media >= 0) {
                String name = getDisplayName(com.lanvedor.data.BusinessProfileStore.getInstance().getContact(member));
                return com.lanvedor.core.AppContextHolder.INSTANCE.context.getString(media == 1 ? com.lanvedor.R.string.group_member_recording : com.lanvedor.R.string.group_member_typing, name);
            }
        }
        return null;
    }
}
