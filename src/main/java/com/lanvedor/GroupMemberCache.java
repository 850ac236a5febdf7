package com.lanvedor;

import com.lanvedor.jid.Jid;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide cache of group members, shared through AppServices.
 */
public final class GroupMemberCache {
    private static volatile GroupMemberCache instance;
    private final Set<Jid> leaving = Collections.synchronizedSet(new HashSet<Jid>());
    private volatile int stage;

    public static GroupMemberCache getInstance() {
        if (instance == null) {
            synchronized (GroupMemberCache.class) {
                if (instance == null) {
                    instance = new GroupMemberCache();
                }
            }
        }
        return instance;
    }

    /** Marks a group the user is leaving, until the leave is done. */
    public void setLeaving(Jid group, boolean isLeaving) {
        if (isLeaving) {
            leaving.add(group);
        } else {
            leaving.remove(group);
        }
    }

    /** Marks the group as being left before its leave job is queued. */
    public void prepareLeave(Jid group) {
        setLeaving(group, true);
    }

    public boolean isLeaving(Jid group) {
        return leaving.contains(group);
    }

    /** The step of the latest leave flow; 2 once leaving was confirmed in a dialog. */
    public void setStage(int stage) {
        this.stage = stage;
    }

    /** The members of a group, as the group manager keeps them. */
    public GroupManager.GroupParticipants getMembers(Jid group) {
        return GroupManager.getInstance().get(group);
    }
}
