/*
 * Carries a group call's state string and raw bytes across Android Parcels. createFromParcel reads
 * them in the order writeToParcel writes them.
 */
package com.lanvedor.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The members and state of a group call.
 */
public final class CallGroupInfo implements Parcelable {
    public final String state;
    public final byte[] raw;

    public CallGroupInfo(String state, byte[] raw) {
        this.state = state;
        this.raw = raw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(state);
        out.writeByteArray(raw);
    }

    public static final Creator<CallGroupInfo> CREATOR = new Creator<CallGroupInfo>() {
        @Override
        public CallGroupInfo createFromParcel(Parcel in) {
            // createByteArray reads back what writeByteArray wrote, including a null array, which
            // comes back as null.
            return new CallGroupInfo(in.readString(), in.createByteArray());
        }

        @Override
        public CallGroupInfo[] newArray(int size) {
            return new CallGroupInfo[size];
        }
    };
}
