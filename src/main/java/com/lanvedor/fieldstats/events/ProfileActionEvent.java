package com.lanvedor.fieldstats.events;

/**
 * A user's action on a profile screen: 1 opened a business profile, 8 opened its other details.
 */
public final class ProfileActionEvent {
    public int action;
    public String jid;

    @Override
    public String toString() {
        return "ProfileActionEvent{action=" + action + ", jid=" + jid + "}";
    }
}
