package com.lanvedor;

import com.lanvedor.jid.Jid;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The groups this phone creates and their participants, until the server confirms them.
 */
public final class GroupManager {
    private static volatile GroupManager instance;

    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    final Map<Jid, List<Jid>> participants = new ConcurrentHashMap<>();
    final Set<Jid> pending = Collections.newSetFromMap(new ConcurrentHashMap<Jid, Boolean>());

    /** A new group id: the creator (this account) and the time. */
    public String newGroupId() {
        ChatMediaHelper.Me me = ChatMediaHelper.getInstance().getMe();
        String user = me == null ? "0" : me.jid.rawString.substring(0, me.jid.rawString.indexOf('@'));
        return user + "-" + System.currentTimeMillis() / 1000L + "@g.us";
    }

    public void setParticipants(Jid group, Iterable<Jid> jids) {
        List<Jid> list = new ArrayList<>();
        for (Jid jid : jids) {
            list.add(jid);
        }
        participants.put(group, list);
        GroupChangeObservable.getInstance().notifyChanged(group);
    }

    public List<Jid> getParticipants(Jid group) {
        List<Jid> list = participants.get(group);
        return list == null ? Collections.<Jid>emptyList() : list;
    }

    /** The group waits for the server to create it. */
    /** The participants of a group, none when it is unknown. */
    public GroupParticipants get(Jid group) {
        return new GroupParticipants(getParticipants(group));
    }

    /** A group's participants. */
    public static final class GroupParticipants {
        private final List<Jid> jids;

        GroupParticipants(List<Jid> jids) {
            this.jids = jids;
        }

        public boolean containsSelf(ChatMediaHelper chatMediaHelper) {
            return jids.contains(chatMediaHelper.getOwnJid());
        }

        public int size() {
            return jids.size();
        }

        public List<Jid> getJids() {
            return jids;
        }
    }

    public void markPending(Jid group) {
        pending.add(group);
    }

    public void markCreated(Jid group) {
        pending.remove(group);
    }

    /** The user is one of the group's participants. */
    public boolean isMember(Jid group) {
        return get(group).containsSelf(ChatMediaHelper.getInstance());
    }

    /** The user created the group (its id starts with the creator's number), which makes the user its admin. */
    public boolean isAdmin(Jid group) {
        ChatMediaHelper.Me me = ChatMediaHelper.getInstance().getMe();
        return me != null && group.rawString.startsWith(me.jid.rawString.substring(0, me.jid.rawString.indexOf('@')) + "-");
    }

    /** The groups whose participants include the jid. */
    public List<Jid> getGroupsOf(Jid member) {
        List<Jid> groups = new ArrayList<>();
        for (Map.Entry<Jid, List<Jid>> entry : participants.entrySet()) {
            if (entry.getValue().contains(member)) {
                groups.add(entry.getKey());
            }
        }
        return groups;
    }
}
