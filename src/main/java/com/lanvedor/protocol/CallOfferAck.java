/*
 * Carries the server's answer to a call offer across Android Parcels: its sender, stanza id, call
 * id and error code. Both directions keep the same order, three strings then an int.
 */
package com.lanvedor.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The server's answer to a call offer this client sent.
 */
public final class CallOfferAck implements Parcelable {
    public final String from;
    public final String id;
    public final String callId;
    public final int error;

    public CallOfferAck(String from, String id, String callId, int error) {
        this.from = from;
        this.id = id;
        this.callId = callId;
        this.error = error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(from);
        out.writeString(id);
        out.writeString(callId);
        out.writeInt(error);
    }

    public static final Creator<CallOfferAck> CREATOR = new Creator<CallOfferAck>() {
        @Override
        public CallOfferAck createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readString calls fill from, id
            // and callId in the order they were written.
            return new CallOfferAck(in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public CallOfferAck[] newArray(int size) {
            return new CallOfferAck[size];
        }
    };
}
