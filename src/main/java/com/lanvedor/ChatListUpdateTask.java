/*
 * Wraps the one chat in a single-item list and passes it to the activity's contacts updater, whose
 * update call takes a list of contacts.
 */
package com.lanvedor;

import com.lanvedor.data.Contact;

import java.util.ArrayList;

final class ChatListUpdateTask
implements Runnable {
    private final ChatActivity activity;
    private final Contact chat;

    ChatListUpdateTask(ChatActivity chatActivity, Contact contact) {
        this.activity = chatActivity;
        this.chat = contact;
    }

    @Override
    public final void run() {
        ArrayList<Contact> list = new ArrayList<>();
        list.add(this.chat);
        this.activity.contactsUpdater.update(list);
    }
}
