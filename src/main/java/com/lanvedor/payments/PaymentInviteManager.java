package com.lanvedor.payments;

import com.lanvedor.jid.Jid;

import java.util.HashSet;
import java.util.Set;

/**
 * The contacts who invited this account to pay, so their later setup notice can be matched.
 */
public final class PaymentInviteManager {
    private static final PaymentInviteManager instance = new PaymentInviteManager();
    private final Set<Jid> invites = new HashSet<>();

    public static PaymentInviteManager getInstance() {
        return instance;
    }

    public synchronized void addInvite(Jid jid) {
        invites.add(jid);
    }

    public synchronized boolean hasInvite(Jid jid) {
        return invites.contains(jid);
    }

    public synchronized void removeInvite(Jid jid) {
        invites.remove(jid);
    }
}
