package com.lanvedor.data.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;

/**
 * A transaction as the payments server reports it: its id, the payment message it belongs to, its
 * type and its status.
 */
public final class Transaction implements Parcelable {
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_COMPLETE = 1;
    public static final int STATUS_FAILED = 2;

    public String id;
    public String messageId;
    public Jid remoteJid;
    public boolean fromMe;
    public int type;
    public int status;
    public long statusTimestamp;
    public String metadata;

    public Transaction(String id, String messageId, Jid remoteJid, boolean fromMe, int type) {
        this.id = id;
        this.messageId = messageId;
        this.remoteJid = remoteJid;
        this.fromMe = fromMe;
        this.type = type;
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
        out.writeString(metadata);
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            Transaction transaction = new Transaction(in.readString(), in.readString(),
                    JidFactory.getInstance().fromString(in.readString()), in.readInt() != 0, in.readInt());
            transaction.setStatus(in.readInt(), in.readLong());
            transaction.metadata = in.readString();
            return transaction;
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @Override
    public String toString() {
        return "Transaction[" + id + ", status " + status + "]";
    }
}
