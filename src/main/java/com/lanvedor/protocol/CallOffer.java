/*
 * Carries a call offer's sender, stanza id, call id and video flag across Android Parcels. Fields
 * are read back in the order they were written.
 */
package com.lanvedor.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A call offer from a peer, as read from the call stanza.
 */
public final class CallOffer implements Parcelable {
    public final String from;
    public final String id;
    public final String callId;
    public final boolean video;

    public CallOffer(String from, String id, String callId, boolean video) {
        this.from = from;
        this.id = id;
        this.callId = callId;
        this.video = video;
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
        // The video flag travels as an int, 1 for true and 0 for false; createFromParcel treats
        // any non-zero int as true.
        out.writeInt(video ? 1 : 0);
    }

    public static final Creator<CallOffer> CREATOR = new Creator<CallOffer>() {
        @Override
        public CallOffer createFromParcel(Parcel in) {
            return new CallOffer(in.readString(), in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public CallOffer[] newArray(int size) {
            return new CallOffer[size];
        }
    };
}
