/*
 * Carries a group ID string and an unparsed byte array across Android Parcels; writeToParcel and
 * CREATOR must handle the two fields in the same order.
 */
package com.lanvedor.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Group-call settings the server provides.
 */
public final class ServerProvidedConf implements Parcelable {
    public final String groupId;
    public final byte[] raw;

    public ServerProvidedConf(String groupId, byte[] raw) {
        this.groupId = groupId;
        this.raw = raw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(groupId);
        out.writeByteArray(raw);
    }

    public static final Creator<ServerProvidedConf> CREATOR = new Creator<ServerProvidedConf>() {
        @Override
        public ServerProvidedConf createFromParcel(Parcel in) {
            // Reads groupId and then raw, the order writeToParcel wrote them; changing the order
            // on one side alone would misread the parcel.
            return new ServerProvidedConf(in.readString(), in.createByteArray());
        }

        @Override
        public ServerProvidedConf[] newArray(int size) {
            return new ServerProvidedConf[size];
        }
    };
}
