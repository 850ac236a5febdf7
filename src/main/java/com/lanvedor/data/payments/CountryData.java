/*
 * Holds one name and value pair and carries it through a Parcel as two strings.
 */
package com.lanvedor.data.payments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One name and value of the payment rules of a country, as the payments server sends them.
 */
public final class CountryData implements Parcelable {
    public final String name;
    public final String value;

    public CountryData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes name then value; createFromParcel reads them back in that same order, so
        // reordering one side swaps the fields.
        out.writeString(name);
        out.writeString(value);
    }

    /**
     * CREATOR is the static field the platform looks up to rebuild parcelled objects.
     */
    public static final Creator<CountryData> CREATOR = new Creator<CountryData>() {
        @Override
        public CountryData createFromParcel(Parcel in) {
            return new CountryData(in.readString(), in.readString());
        }

        @Override
        public CountryData[] newArray(int size) {
            return new CountryData[size];
        }
    };
}
