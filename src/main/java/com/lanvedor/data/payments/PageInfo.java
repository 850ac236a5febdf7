/*
 * Holds the last transaction id of a page and a count, and carries both through a Parcel.
 */
package com.lanvedor.data.payments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a page of transactions ends, for asking the next one.
 */
public final class PageInfo implements Parcelable {
    public final String lastId;
    public final int count;

    public PageInfo(String lastId, int count) {
        this.lastId = lastId;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // lastId goes first as a string and count second as an int; createFromParcel must read
        // them in this order.
        out.writeString(lastId);
        out.writeInt(count);
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            return new PageInfo(in.readString(), in.readInt());
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };
}
