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

/**
 * Process-wide list of chats, ordered newest first by timestamp and guarded by the entries list's
 * own lock.
 */
public class ChatListManager {
    private static volatile ChatListManager instance;

    private final JidFactory jidFactory;

    /**
     * Every method here synchronizes on this list. Outside code touching it directly must do the
     * same to keep order and lookups consistent.
     */
    public final ArrayList<ChatListEntry> entries = new ArrayList<>();

    public static final class ChatListEntry {
        Jid jid;

        long timestamp;
    }

    final ChatInfoCache contacts;

    /**
     * Returns a new list sorted oldest first. Collections.sort is stable, so equal timestamps keep
     * their input order. Plain comparisons avoid overflow from subtracting longs.
     */
    public static ArrayList<ProtocolMessage> sortByTimestamp(Collection<ProtocolMessage> collection) {
        ArrayList<ProtocolMessage> list = new ArrayList<>(collection);
        
        Collections.sort(list, (a2, b2)-> {
            if (a2.timestamp == b2.timestamp) {
                return 0;
            } else {
                if (a2.timestamp < b2.timestamp) {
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
     * Double-checked locking; the volatile field makes the finished instance visible to threads
     * that skip the lock.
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
     * Starts at the current time in seconds and counts up past taken ids. At second 1000, with
     * 1000@broadcast and 1001@broadcast present, it returns 1002@broadcast.
     */
    public final Jid createBroadcastJid() {
        long nextLong = System.currentTimeMillis() / 1000;
        synchronized (this.entries) {
            while (containsJid(this.jidFactory.fromString(Long.toString(nextLong) + "@broadcast"))) {
                nextLong++;
            }
        }
        return Checks.checkNotNull(this.jidFactory.fromString(Long.toString(nextLong) + "@broadcast"));
    }

    /**
     * Returns a new list in display order, so callers can iterate it without holding the lock.
     */
    public final ArrayList<Jid> getAllJids() {
        ArrayList<Jid> arrayList;
        synchronized (this.entries) {
            arrayList = new ArrayList<>(this.entries.size());
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                arrayList.add(it.next().jid);
            }
        }
        return arrayList;
    }

    public final Set<Jid> getAllJidSet() {
        HashSet hashSet;
        synchronized (this.entries) {
            hashSet = new HashSet(this.entries.size());
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry next = it.next();
                hashSet.add(next.jid);
            }
        }
        return hashSet;
    }

    /**
     * Includes broadcast lists as well as groups, unlike hasGroupEntries.
     */
    public final ArrayList<Jid> getGroupJids() {
        ArrayList<Jid> arrayList;
        synchronized (this.entries) {
            arrayList = new ArrayList<>(this.entries.size());
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry next = it.next();
                if (JidTypes.isGroup(next.jid) || JidTypes.isBroadcast(next.jid)) {
                    arrayList.add(next.jid);
                }
            }
        }
        return arrayList;
    }

    /**
     * Participants come first, in their set's order, followed by unflagged chats in list order. A
     * flagged chat appears only if it is a participant.
     */
    public final ArrayList<Jid> getJidsExcluding(ParticipantSource participantSource) {
        // The size is read outside the lock but is used only to size the new list.
        ArrayList<Jid> arrayList = new ArrayList<>(this.entries.size());
        Set<Jid> participants = participantSource.getParticipants();
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry next = it.next();
                if (!this.contacts.isFlagged(next.jid) && !participants.contains(next.jid)) {
                    arrayList.add(next.jid);
                }
            }
        }
        arrayList.addAll(0, participants);
        return arrayList;
    }

    /**
     * Same as getJidsExcluding, but flagged chats are kept.
     */
    public final ArrayList<Jid> getJidsExcludingSet(ParticipantSource participantSource) {
        ArrayList<Jid> arrayList = new ArrayList<>(this.entries.size());
        Set<Jid> participants = participantSource.getParticipants();
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry next = it.next();
                if (!participants.contains(next.jid)) {
                    arrayList.add(next.jid);
                }
            }
        }
        arrayList.addAll(0, participants);
        return arrayList;
    }

    public final ArrayList<Jid> getMutedJids() {
        ArrayList<Jid> arrayList = new ArrayList<>(this.entries.size());
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry next = it.next();
                if (this.contacts.isFlagged(next.jid)) {
                    arrayList.add(next.jid);
                }
            }
        }
        return arrayList;
    }

    public final ArrayList<Jid> getNonMutedJids() {
        ArrayList<Jid> arrayList = new ArrayList<>(this.entries.size());
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry next = it.next();
                if (!this.contacts.isFlagged(next.jid)) {
                    arrayList.add(next.jid);
                }
            }
        }
        return arrayList;
    }

    /**
     * Keeps only jids that match none of the listed special types, in list order.
     */
    public final ArrayList<Jid> getOtherJids() {
        ArrayList<Jid> arrayList;
        synchronized (this.entries) {
            arrayList = new ArrayList<>(this.entries.size());
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry next = it.next();
                if (!JidTypes.isGroup(next.jid) && !JidTypes.isBroadcast(next.jid) && !JidTypes.isStatus(next.jid) && !JidTypes.isServer(next.jid) && !JidTypes.isSystem(next.jid) && !JidTypes.isService(next.jid) && !JidTypes.isAnnouncement(next.jid)) {
                    arrayList.add(next.jid);
                }
            }
        }
        return arrayList;
    }

    /**
     * Linear scan under the lock; the cost grows with the number of chats.
     */
    public final boolean containsJid(Jid jid) {
        return findEntry(jid) != null;
    }

    public final int countMuted() {
        int i2;
        synchronized (this.entries) {
            i2 = 0;
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                if (this.contacts.isFlagged(it.next().jid)) {
                    i2++;
                }
            }
        }
        return i2;
    }

    public final int countNonMuted() {
        int i2;
        synchronized (this.entries) {
            i2 = 0;
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                if (!this.contacts.isFlagged(it.next().jid)) {
                    i2++;
                }
            }
        }
        return i2;
    }

    /**
     * Matches by equals and returns null when absent, including for a null argument.
     */
    public final ChatListEntry findEntry(Jid jid) {
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                ChatListEntry next = it.next();
                if (next.jid.equals(jid)) {
                    return next;
                }
            }
            return null;
        }
    }

    /**
     * Only group jids count here; broadcast entries never make this true.
     */
    public final boolean hasGroupEntries() {
        synchronized (this.entries) {
            Iterator<ChatListEntry> it = this.entries.iterator();
            while (true) {
                boolean z = false;
                if (!it.hasNext()) {
                    return false;
                }
                ChatListEntry next = it.next();
                if (JidTypes.isGroup(next.jid)) {
                    z = true;
                }
                if (z) {
                    return true;
                }
            }
        }
    }

    // Moves the entry to its sorted position; returns whether its position changed
    public final boolean insertEntry(Jid jid, long j2) {
        synchronized (this.entries) {
            ChatListEntry findEntry = findEntry(jid);
            if (findEntry == null) {
                findEntry = new ChatListEntry();
                // Only a new entry gets its jid set here, through Checks.nonNull.
                findEntry.jid = Checks.checkNotNull(jid);
            }
            findEntry.timestamp = j2;
            // The old copy is removed before searching, so the search cannot find the entry and
            // returns a negative insertion point.
            int removeEntry = removeEntry(jid);
            int binarySearch = Collections.binarySearch(this.entries, findEntry, this.timestampComparator);
            // -binarySearch - 1 is the insertion point. With timestamps [300, 200, 100], moving
            // the 100 entry to 250 removes it at 2 and inserts it at 1, so the method returns
            // true.
            this.entries.add(-binarySearch - 1, findEntry);
            boolean z = true;
            // A new chat gives removeEntry -1, which never equals an insertion point, so adding a
            // chat always reports a move.
            if (-binarySearch - 1 == removeEntry) {
                z = false;
            }
            return z;
        }
    }

    /**
     * Removes entries with this jid and returns the index of the last one removed, or -1 if none
     * matched.
     */
    public final int removeEntry(Jid jid) {
        int i2;
        synchronized (this.entries) {
            i2 = -1;
            for (int i3 = 0; i3 < this.entries.size(); i3++) {
                if (this.entries.get(i3).jid.equals(jid)) {
                    this.entries.remove(i3);
                    i2 = i3;
                }
            }
        }
        return i2;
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
        // Equal timestamps fall back to jid order, so binarySearch sees a total order and
        // placement is deterministic.
        if (chatListEntry1.timestamp == chatListEntry2.timestamp) {
            return chatListEntry1.jid.compareTo(chatListEntry2.jid);
        }
        if (chatListEntry1.timestamp < chatListEntry2.timestamp) {
            return 1;
        }
        return -1;
    };
}
