/*
 * Answers a web-client contacts query by turning each chat in the contact store's chat map into a
 * Contact keyed by that chat's key and named with its display name. The owner, id, sender and
 * query number 12 go to WebQueryTask.
 */
package com.lanvedor;

import com.lanvedor.data.ChatInfo;
import com.lanvedor.data.Contact;
import com.lanvedor.data.ContactStore;
import com.lanvedor.protocol.OutgoingMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * The contacts of the phone book (query 12).
 */
final class ContactQueryTask extends WebQueryTask {
    final OutgoingMessage query;

    ContactQueryTask(WebClientMessageHandler owner, OutgoingMessage query, String id, String from) {
        super(owner, id, from, 12);
        this.query = query;
    }

    @Override
    List query() {
        List<Contact> rows = new ArrayList<>();
        // The loop walks a new list copied from the map's values, not the live view of the map.
        for (ChatInfo info : new ArrayList<>(ContactStore.getInstance().chatMap.values())) {
            Contact contact = new Contact(info.key);
            contact.name = info.displayName;
            rows.add(contact);
        }
        return rows;
    }
}
