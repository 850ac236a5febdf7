package com.lanvedor;

/**
 * Process-wide cache of group members, shared through AppServices.
 */
public final class GroupMemberCache {
    private static volatile GroupMemberCache instance;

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
}
