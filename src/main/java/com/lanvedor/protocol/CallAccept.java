/*
 * Carries a call acceptance, with its call id, audio encoding and audio rate, across Android
 * Parcels. writeToParcel and createFromParcel must keep the same field order: two strings, then an
 * int.
 */
package com.lanvedor.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A peer's acceptance of a call.
 */
public final class CallAccept implements Parcelable {
    public final String callId;
    public final String audioEncoding;
    public final int audioRate;

    public CallAccept(String callId, String audioEncoding, int audioRate) {
        this.callId = callId;
        this.audioEncoding = audioEncoding;
        this.audioRate = audioRate;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(callId);
        out.writeString(audioEncoding);
        out.writeInt(audioRate);
    }

    public static final Creator<CallAccept> CREATOR = new Creator<CallAccept>() {
        @Override
        public CallAccept createFromParcel(Parcel in) {
            return new CallAccept(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public CallAccept[] newArray(int size) {
            return new CallAccept[size];
        }
    };
}
