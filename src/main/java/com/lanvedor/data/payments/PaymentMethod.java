/*
 * Pairs a credential id with a type number and carries both through a Parcel; the wallet subclass
 * adds a balance.
 */
package com.lanvedor.data.payments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment method the payments server lists for this account.
 */
public class PaymentMethod implements Parcelable {
    public final String credentialId;
    public final int type;

    public PaymentMethod(String credentialId, int type) {
        this.credentialId = credentialId;
        this.type = type;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes credentialId then type, the order createFromParcel reads; no subclass fields are
        // written, so a WalletPaymentMethod comes back as a plain PaymentMethod without its
        // balance.
        out.writeString(credentialId);
        out.writeInt(type);
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in.readString(), in.readInt());
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
