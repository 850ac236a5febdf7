package com.lanvedor.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvedor.protocol.ProtocolNode;

/**
 * Lets a pre-key node ride in a Bundle. The node is kept by reference and not written out, as
 * these messages stay inside the process.
 */
public final class PreKeyParcel implements Parcelable {
    public final ProtocolNode node;

    public PreKeyParcel(ProtocolNode node) {
        this.node = node;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
