package com.lanvedor.data.payments;

import com.lanvedor.jid.Jid;

import java.util.ArrayList;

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

    /** The server's id of the transaction, once it has one. */
    public String id;
    public int type;
    public int status;
    public long timestamp;
    public long statusTimestamp;
    public String credentialId;
    public String note;
    public PaymentMetadata metadata;
    public CountryData countryData;
    /** Where the money comes from, in order: the primary source first. */
    public ArrayList<Source> sources = new ArrayList<>();

    /** Money this account sends. */
    public static PaymentTransaction createOutgoing(Jid sender, Jid receiver, String currencyCode, PaymentAmount amount, String countryCode) {
        return create(1, 1, sender, receiver, currencyCode, amount, -1, null, countryCode, getCountryData(countryCode));
    }

    public static PaymentTransaction create(int type, int status, Jid sender, Jid receiver, String currencyCode, PaymentAmount amount,
                                            long expiry, String requestMessageId, String countryCode, CountryData countryData) {
        PaymentTransaction transaction = new PaymentTransaction(false, sender, receiver, amount, currencyCode);
        transaction.type = type;
        transaction.status = status;
        transaction.expiryTime = expiry < 0 ? null : new ExpiryTime(expiry);
        transaction.requestMessageId = requestMessageId;
        transaction.countryData = countryData;
        return transaction;
    }

    /** The country's data a transaction carries: its country code. */
    public static CountryData getCountryData(String countryCode) {
        return new CountryData("country", countryCode);
    }

    /** A message id the server can take: not empty and not the "UNSET" placeholder. */
    public static boolean isValidId(String messageId) {
        return messageId != null && !messageId.isEmpty() && !"UNSET".equals(messageId);
    }

    public void setSources(ArrayList<Source> newSources) {
        sources = newSources;
    }

    /** The source with this priority (1 primary, 2 secondary), or null. */
    public Source getSource(int priority) {
        for (Source source : sources) {
            if (source.priority == priority) {
                return source;
            }
        }
        return null;
    }

    /** One payment method and the part of the amount it pays. */
    public static final class Source {
        public final PaymentMethod method;
        public final PaymentAmount amount;
        public final int priority;

        public Source(PaymentMethod method, PaymentAmount amount, int priority) {
            this.method = method;
            this.amount = amount;
            this.priority = priority;
        }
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
