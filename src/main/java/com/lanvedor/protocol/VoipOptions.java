/*
 * Wraps the server's raw call-settings bytes so they can travel in an Android Parcel:
 * writeToParcel writes the array, and CREATOR rebuilds it.
 */
package com.lanvedor.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call settings the server hands to the VoIP engine, as raw bytes.
 */
public final class VoipOptions implements Parcelable {
    public final byte[] raw;

    public VoipOptions(byte[] raw) {
        this.raw = raw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(raw);
    }

    public static final Creator<VoipOptions> CREATOR = new Creator<VoipOptions>() {
        @Override
        public VoipOptions createFromParcel(Parcel in) {
            // createByteArray returns a new array, or null when a null array was written.
            return new VoipOptions(in.createByteArray());
        }

        @Override
        public VoipOptions[] newArray(int size) {
            return new VoipOptions[size];
        }
    };
}
