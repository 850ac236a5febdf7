package com.lanvedor.data.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

import java.util.ArrayList;

/**
 * A payment between two users: either a request for money or money sent (which may answer a
 * request, named by its message id), and as the payments server reports it: its id, the payment
 * message it belongs to, its type and its status.
 */
public final class PaymentTransaction implements Parcelable {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_COMPLETE = 1;
    public static final int STATUS_FAILED = 2;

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

    public PaymentTransaction(String id, String messageId, Jid remoteJid, boolean fromMe, int type) {
        this(false, null, null, null, null);
        this.id = id;
        this.messageId = messageId;
        this.remoteJid = remoteJid;
        this.fromMe = fromMe;
        this.type = type;
    }

    /** The server's id of the transaction, once it has one. */
    public String id;
    /** The payment message it belongs to. */
    public String messageId;
    public Jid remoteJid;
    public boolean fromMe;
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
        return create(1, STATUS_PENDING, sender, receiver, currencyCode, amount, -1, null, countryCode, getCountryData(countryCode));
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

    /** A message's text as its chat shows it: a payment request with none shows its currency and amount, and its note on the next line. */
    public static String shownText(com.lanvedor.protocol.ProtocolMessage message) {
        PaymentTransaction request = message.paymentInfo;
        if (message.getText() == null && request != null && request.isRequest()) {
            return request.currencyCode + " " + request.amount + (request.note == null ? "" : "\n" + request.note);
        }
        return message.getText();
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

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status, long timestamp) {
        this.status = status;
        this.statusTimestamp = timestamp;
    }

    public boolean isFinal() {
        return status != STATUS_PENDING;
    }

    /** The status a cash-in (op 14) or cash-out (op 15) reply's text stands for. */
    public static int resolveStatus(int type, int op, String statusText) {
        if ("success".equalsIgnoreCase(statusText) || "complete".equalsIgnoreCase(statusText)) {
            return STATUS_COMPLETE;
        }
        if ("failed".equalsIgnoreCase(statusText) || "error".equalsIgnoreCase(statusText)) {
            return STATUS_FAILED;
        }
        return STATUS_PENDING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(messageId);
        out.writeString(remoteJid == null ? null : remoteJid.rawString);
        out.writeInt(fromMe ? 1 : 0);
        out.writeInt(type);
        out.writeInt(status);
        out.writeLong(statusTimestamp);
        out.writeString(metadata == null ? null : metadata.value);
    }

    public static final Creator<PaymentTransaction> CREATOR = new Creator<PaymentTransaction>() {
        @Override
        public PaymentTransaction createFromParcel(Parcel in) {
            PaymentTransaction transaction = new PaymentTransaction(in.readString(), in.readString(),
                    JidFactory.getInstance().fromString(in.readString()), in.readInt() != 0, in.readInt());
            transaction.setStatus(in.readInt(), in.readLong());
            String metadata = in.readString();
            transaction.metadata = metadata == null ? null : new PaymentMetadata(metadata);
            return transaction;
        }

        @Override
        public PaymentTransaction[] newArray(int size) {
            return new PaymentTransaction[size];
        }
    };

    @Override
    public String toString() {
        return "PaymentTransaction[" + id + ", status " + status + "]";
    }
}
