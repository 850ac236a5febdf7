package com.lanvedor.invites;

/**
 * A screen that shows a group's invite as the chat server tells it: the invite link's
 * (AcceptInviteLinkActivity) and an invite message's (ViewGroupInviteActivity).
 */
public interface GroupInviteScreen {
    boolean isFinishingOrDestroyed();

    void showInvite(GroupInviteInfo info);

    /** The invite cannot be used; the message says why. */
    void showError(int messageId);
}
