/*
 * Keeps an in-memory list of chat jids with timestamps, ordered newest first, behind one lazily
 * created shared instance. Every method that touches the list locks on the list itself, so readers
 * get copies built inside the lock while insertEntry and removeEntry reorder it. The filtered
 * getters and counters combine the JidTypes checks with the flag lookup in the contacts cache to
 * produce subsets. createBroadcastJid probes the same list to pick an unused broadcast id.
 */
package com.lanvedor;

import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Checks;
import com.lanvedor.util.jid.JidTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ChatListManager {
    /**
     * Volatile so the unsynchronized read in getInstance sees a fully built object.
     */
    private static volatile ChatListManager instance;

    private final JidFactory jidFactory;

    /**
     * Kept in timestampComparator order by insertEntry; hold the lock on this list for any direct
     * use, as every method here does.
     */
    public final ArrayList<ChatListEntry> entries = new ArrayList<>();

    /**
     * One chat row: the jid it belongs to and the timestamp that sets its position in the list.
     */
    public static final class ChatListEntry {
        Jid jid;

        long timestamp;
    }

    /**
     * Source of the per-jid flag that splits entries in the muted and non-muted getters and
     * counters.
     */
    final ChatInfoCache contacts;

    /**
     * Returns a new list sorted oldest first; the input collection is not reordered.
     * Collections.sort is stable, so messages with equal timestamps keep their iteration order
     * from the collection.
     */
    public static ArrayList<ProtocolMessage> sortByTimestamp(Collection<ProtocolMessage> collection) {
        ArrayList<ProtocolMessage> list = new ArrayList<>(collection);
        
        Collections.sort(list, (a, b)-> {
            if (a.timestamp == b.timestamp) {
                return 0;
            } else {
                if (a.timestamp < b.timestamp) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        return list;
    }
    
    private ChatListManager(ChatInfoCache contacts, JidFactory jidFactory) {
        this.contacts = contacts;
        this.jidFactory = jidFactory;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ChatListManager getInstance() {
        if (instance == null) {
            synchronized (ChatListManager.class) {
                if (instance == null) {
                    instance = new ChatListManager(ChatInfoCache.getInstance(), JidFactory.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * Starts at the current time in whole seconds and counts up past ids already in the list; if
     * 1000@broadcast is present and 1001@broadcast is not, the jid for 1001 is returned.
     */
    public final Jid createBroadcastJid() {
        long broadcastId = System.currentTimeMillis() / 1000;
        // containsJid locks the same list again through findEntry, which Java allows because
        // monitors are reentrant.
        synchronized (this.entries) {
            while (containsJid(this.jidFactory.fromString(Long.toString(broadcastId) + "@broadcast"))) {
                broadcastId++;
            }
        }
        return Checks.checkNotNull(this.jidFactory.fromString(Long.toString(broadcastId) + "@broadcast"));
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while the list keeps changing.
     */
    public final ArrayList<Jid> getAllJids() {
        ArrayList<Jid> jids;
        synchronized (this.entries) {
            jids = new ArrayList<>(this.entries.size());
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                jids.add(it.next().jid);
            }
        }
        return jids;
    }

    /**
     * Same jids as getAllJids but as a set, so list order is lost and any repeated jid appears
     * once.
     */
    public final Set<Jid> getAllJidSet() {
        HashSet jids;
        synchronized (this.entries) {
            jids = new HashSet(this.entries.size());
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry entry = it.next();
                jids.add(entry.jid);
            }
        }
        return jids;
    }

    /**
     * Group and broadcast jids together, in list order.
     */
    public final ArrayList<Jid> getGroupJids() {
        ArrayList<Jid> jids;
        synchronized (this.entries) {
            jids = new ArrayList<>(this.entries.size());
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry entry = it.next();
                if (JidTypes.isGroup(entry.jid) || JidTypes.isBroadcast(entry.jid)) {
                    jids.add(entry.jid);
                }
            }
        }
        return jids;
    }

    /**
     * Puts the participants first, then every unflagged entry not already among them, so no
     * participant appears twice; participants are kept even when flagged. With participants {A}
     * and unflagged entries B, A, C the result is A, B, C.
     */
    public final ArrayList<Jid> getJidsExcluding(ParticipantSource participantSource) {
        ArrayList<Jid> jids = new ArrayList<>(this.entries.size());
        Set<Jid> participants = participantSource.getParticipants();
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry entry = it.next();
                if (!this.contacts.isFlagged(entry.jid) && !participants.contains(entry.jid)) {
                    jids.add(entry.jid);
                }
            }
        }
        // Inserting at index 0 places the participants ahead of the chat entries, in the set's
        // iteration order.
        jids.addAll(0, participants);
        return jids;
    }

    /**
     * Same as getJidsExcluding but without the flag check, so flagged entries are kept.
     */
    public final ArrayList<Jid> getJidsExcludingSet(ParticipantSource participantSource) {
        ArrayList<Jid> jids = new ArrayList<>(this.entries.size());
        Set<Jid> participants = participantSource.getParticipants();
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry entry = it.next();
                if (!participants.contains(entry.jid)) {
                    jids.add(entry.jid);
                }
            }
        }
        jids.addAll(0, participants);
        return jids;
    }

    /**
     * Entries the contacts cache reports as flagged, in list order; getNonMutedJids returns the
     * complement.
     */
    public final ArrayList<Jid> getMutedJids() {
        ArrayList<Jid> jids = new ArrayList<>(this.entries.size());
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry entry = it.next();
                if (this.contacts.isFlagged(entry.jid)) {
                    jids.add(entry.jid);
                }
            }
        }
        return jids;
    }

    public final ArrayList<Jid> getNonMutedJids() {
        ArrayList<Jid> jids = new ArrayList<>(this.entries.size());
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry entry = it.next();
                if (!this.contacts.isFlagged(entry.jid)) {
                    jids.add(entry.jid);
                }
            }
        }
        return jids;
    }

    /**
     * Keeps only jids that match none of the seven JidTypes categories tested below, in list
     * order.
     */
    public final ArrayList<Jid> getOtherJids() {
        ArrayList<Jid> jids;
        synchronized (this.entries) {
            jids = new ArrayList<>(this.entries.size());
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry entry = it.next();
                if (!JidTypes.isGroup(entry.jid) && !JidTypes.isBroadcast(entry.jid) && !JidTypes.isStatus(entry.jid) && !JidTypes.isServer(entry.jid) && !JidTypes.isSystem(entry.jid) && !JidTypes.isService(entry.jid) && !JidTypes.isAnnouncement(entry.jid)) {
                    jids.add(entry.jid);
                }
            }
        }
        return jids;
    }

    public final boolean containsJid(Jid jid) {
        return findEntry(jid) != null;
    }

    /**
     * Counts the same split as getMutedJids without building a list.
     */
    public final int countMuted() {
        int count;
        synchronized (this.entries) {
            count = 0;
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                if (this.contacts.isFlagged(it.next().jid)) {
                    count++;
                }
            }
        }
        return count;
    }

    public final int countNonMuted() {
        int count;
        synchronized (this.entries) {
            count = 0;
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                if (!this.contacts.isFlagged(it.next().jid)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Linear scan using equals; returns the first matching entry, or null when the jid is absent.
     */
    public final ChatListEntry findEntry(Jid jid) {
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry entry = it.next();
                if (entry.jid.equals(jid)) {
                    return entry;
                }
            }
            return null;
        }
    }

    /**
     * Returns true at the first group jid; unlike getGroupJids, broadcast jids do not count here.
     */
    public final boolean hasGroupEntries() {
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (true) {
                boolean isGroup = false;
                if (!it.hasNext()) {
                    return false;
                }
                ChatListEntry entry = it.next();
                if (JidTypes.isGroup(entry.jid)) {
                    isGroup = true;
                }
                if (isGroup) {
                    return true;
                }
            }
        }
    }

    // Moves the entry to its sorted position; returns whether its position changed
    public final boolean insertEntry(Jid jid, long timestamp) {
        // A missing jid gets a fresh entry and an existing one is reused; either way it takes the
        // new timestamp before being placed again.
        synchronized (this.entries) {
            ChatListEntry entry = findEntry(jid);
            if (entry == null) {
                entry = new ChatListEntry();
                entry.jid = Checks.checkNotNull(jid);
            }
            entry.timestamp = timestamp;
            // oldIndex is -1 for a jid that was not in the list, and an insertion point is never
            // negative, so a new entry always reports moved.
            int oldIndex = removeEntry(jid);
            // The search runs after the entry was taken out, so it looks for where the entry
            // should go among the remaining ones.
            int searchResult = Collections.binarySearch(this.entries, entry, this.timestampComparator);
            // -searchResult - 1 is the insertion point. With timestamps [300, 200, 100], moving
            // the 100 entry to 250 removes it at 2 and inserts it at 1, so the method returns
            // true.
            this.entries.add(-searchResult - 1, entry);
            boolean moved = true;
            if (-searchResult - 1 == oldIndex) {
                moved = false;
            }
            return moved;
        }
    }

    /**
     * Returns the index of the last removal, or -1 if the jid was not found; insertEntry compares
     * this with the new insertion point.
     */
    public final int removeEntry(Jid jid) {
        int lastIndex;
        synchronized (this.entries) {
            lastIndex = -1;
            for (int i = 0; i < this.entries.size(); i++) {
                if (this.entries.get(i).jid.equals(jid)) {
                    this.entries.remove(i);
                    lastIndex = i;
                }
            }
        }
        return lastIndex;
    }

    public final int size() {
        int size;
        synchronized (this.entries) {
            size = this.entries.size();
        }
        return size;
    }

    // Newest first; ties broken by jid
    final Comparator<ChatListEntry> timestampComparator = (chatListEntry1, chatListEntry2) -> {
        // Equal timestamps fall back to jid order, so entries with the same time still get a fixed
        // position.
        if (chatListEntry1.timestamp == chatListEntry2.timestamp) {
            return chatListEntry1.jid.compareTo(chatListEntry2.jid);
        }
        // The signs are reversed from natural order, so a larger timestamp sorts first, for
        // example 300 before 200.
        if (chatListEntry1.timestamp < chatListEntry2.timestamp) {
            return 1;
        }
        return -1;
    };
}
