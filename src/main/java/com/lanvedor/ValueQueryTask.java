/*
 * Answers a search by scanning every chat's display name for the value, ignoring case, and
 * returning one Contact row per match that carries the chat's key and name.
 */
package com.lanvedor;

import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.Contact;
import com.lanvedor.data.ContactStore;
import java.util.ArrayList;
import java.util.List;

/**
 * The chats whose contact name holds the value (code 42).
 */
final class ValueQueryTask extends WebQueryTask {
    final String value;

    ValueQueryTask(WebClientMessageHandler owner, String value, String id, String from) {
        super(owner, id, from, 42);
        this.value = value;
    }

    @Override
    List query() {
        List<Contact> rows = new ArrayList<>();
        // Scans a copy of the values; a null value or name never matches, and "ann" matches
        // "Joanne" because both sides are lowercased.
        for (ChatInfo info : new ArrayList<>(ContactStore.getInstance().chatMap.values())) {
            if (value != null && info.displayName != null && info.displayName.toLowerCase().contains(value.toLowerCase())) {
                Contact contact = new Contact(info.key);
                contact.name = info.displayName;
                rows.add(contact);
            }
        }
        return rows;
    }
}
