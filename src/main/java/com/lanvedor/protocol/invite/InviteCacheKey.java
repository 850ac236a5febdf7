/*
 * Pairs an invite code with the time it expires, and neither field can change after construction.
 */
package com.lanvedor.protocol.invite;

public final class InviteCacheKey {
    public final String inviteCode;
    public final long expiresAt;

    public InviteCacheKey(String inviteCode, long expiresAt) {
        this.inviteCode = inviteCode;
        this.expiresAt = expiresAt;
    }
}
