package com.lanvedor.invites;

import com.lanvedor.data.Contact;
import com.lanvedor.jid.Jid;

import java.util.ArrayList;
import java.util.List;

/**
 * A group as its invite link shows it: the group, its creator, subject and description, the
 * participants the user knows and how many it has in all.
 */
public final class GroupInviteInfo {
    public Jid groupJid;
    public Jid creatorJid;
    public String subject;
    public final Contact.GroupDescription description = new Contact.GroupDescription();
    public List<Contact> participants = new ArrayList<>();
    public int participantCount;
}
