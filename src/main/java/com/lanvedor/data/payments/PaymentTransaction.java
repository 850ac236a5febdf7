package com.lanvedor.data.payments;

import com.lanvedor.jid.Jid;

/**
 * A payment between two users: either a request for money or money sent (which may answer a
 * request, named by its message id).
 */
public final class PaymentTransaction {
    private final boolean request;
    public final Jid senderJid;
    public final Jid receiverJid;
    public final PaymentAmount amount;
    public final String currencyCode;
    /** When a request lapses; null when it doesn't. */
    public ExpiryTime expiryTime;
    /** For money sent: the id of the request message it pays, or null. */
    public String requestMessageId;

    public PaymentTransaction(boolean request, Jid senderJid, Jid receiverJid, PaymentAmount amount, String currencyCode) {
        this.request = request;
        this.senderJid = senderJid;
        this.receiverJid = receiverJid;
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public boolean isRequest() {
        return request;
    }

    /** A moment, in milliseconds since the epoch. */
    public static final class ExpiryTime {
        private final long millis;

        public ExpiryTime(long millis) {
            this.millis = millis;
        }

        public long toMillis() {
            return millis;
        }
    }
}
