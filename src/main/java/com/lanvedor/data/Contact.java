package com.lanvedor.data;

import com.lanvedor.jid.Jid;

/**
 * A person or group the user can chat with: its jid, the name shown for it and, for a business,
 * its profile line.
 */
public class Contact {
    public final Jid jid;
    public String name;
    /** For a group: only its admins may send. */
    public boolean announcementOnly;
    /** True when the number has an account on the chat server. */
    public boolean isAppUser;
    /** The name the contact gave itself, sent with its messages; null when none came. */
    public String pushName;
    /** The status text the contact set, shown under its name. */
    public String status;
    /** The business's profile line, or null when the contact is not a business. */
    public String businessInfo;
    /** The business's name as the server verified it, or null. */
    public String verifiedName;
    /** The business's verification level: 1 and 2 standard, 3 official; 0 when none is known. */
    public int verifiedLevel;
    /** The phone-book entry (its number as written there); null when the jid is not in the phone book. */
    public String addressBookEntry;

    public Contact(Jid jid) {
        this.jid = jid;
    }

    public boolean isBusinessAccount() {
        return businessInfo != null;
    }

    /** The description of a group: its id changes with each edit. */
    public GroupDescription groupDescription = new GroupDescription();
    /** Hidden contacts (e.g. the system chat) are not shown. */
    public boolean hidden;

    public boolean isHidden() {
        return hidden;
    }

    public static final class GroupDescription {
        public String id;
        public String text;
    }

    public boolean isGroup() {
        return jid.isGroup();
    }

    /** Someone who wrote without being in the phone book. */
    public boolean isUnknownSender() {
        return addressBookEntry == null && jid.type == Jid.USER;
    }

    /** Picked in a multiple-contact picker. */
    public boolean selected;

    /** A change of one contact, copied onto the list's entries of the same jid. */
    public abstract static class ChangeKey {
        final Contact changed;

        ChangeKey(Contact changed) {
            this.changed = changed;
        }

        abstract void copyTo(Contact target);
    }

    /** The fields that a search matches: names and status. */
    public static final class SearchKey extends ChangeKey {
        public SearchKey(Contact changed) {
            super(changed);
        }

        @Override
        void copyTo(Contact target) {
            target.name = changed.name;
            target.pushName = changed.pushName;
            target.status = changed.status;
            target.verifiedName = changed.verifiedName;
        }
    }

    /** A mute change; the mute state is kept by the chat settings, so only the row is redrawn. */
    public static final class MuteKey extends ChangeKey {
        public MuteKey(Contact changed) {
            super(changed);
        }

        @Override
        void copyTo(Contact target) {
        }
    }

    /** A block change; the block list keeps it, so only the row is redrawn. */
    public static final class BlockKey extends ChangeKey {
        public BlockKey(Contact changed) {
            super(changed);
        }

        @Override
        void copyTo(Contact target) {
        }
    }

    /** Copies the change onto the list's contacts of its jid; true when the list holds one. */
    public static boolean applyChange(java.util.List<Contact> contacts, ChangeKey key) {
        boolean found = false;
        for (Contact contact : contacts) {
            if (contact.jid.equals(key.changed.jid)) {
                key.copyTo(contact);
                found = true;
            }
        }
        return found;
    }
}
