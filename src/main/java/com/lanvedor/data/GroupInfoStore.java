package com.lanvedor.data;

import com.lanvedor.ChatListManager;
import com.lanvedor.jid.Jid;
import java.util.ArrayList;
import java.util.List;

/**
 * The groups this account is in, as the chat list keeps them.
 */
public final class GroupInfoStore {
    private static volatile GroupInfoStore instance;

    public static GroupInfoStore getInstance() {
        if (instance == null) {
            synchronized (GroupInfoStore.class) {
                if (instance == null) {
                    instance = new GroupInfoStore();
                }
            }
        }
        return instance;
    }

    /** The group as a contact, or null when the chat list has no such group. */
    public Contact getGroup(Jid jid) {
        if (jid == null || !ChatListManager.getInstance().getGroupJids().contains(jid)) {
            return null;
        }
        return ChatInfoStore.getInstance().getContact(jid);
    }

    public List<Contact> getGroups() {
        List<Contact> groups = new ArrayList<>();
        for (Jid jid : ChatListManager.getInstance().getGroupJids()) {
            groups.add(ChatInfoStore.getInstance().getContact(jid));
        }
        return groups;
    }
}
