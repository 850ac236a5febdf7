package com.lanvedor.contact;

import android.net.Uri;
import android.provider.ContactsContract;

import com.lanvedor.data.ChatInfo;

/**
 * Links chats to the phone book.
 */
public final class ContactProvider {
    private ContactProvider() {
    }

    /** The phone-book URI of the chat's contact, or null when it has none. */
    public static Uri getContactUri(ChatInfo info) {
        if (info.identifier == null) {
            return null;
        }
        return ContactsContract.Contacts.getLookupUri(info.identifier.id, info.identifier.lookupKey);
    }
}
