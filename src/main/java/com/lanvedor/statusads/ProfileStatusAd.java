/*
 * Status ad whose action opens a profile, adding no fields to StatusAd and fixing the type code at
 * 1; parceling and equality come entirely from StatusAd.
 */
package com.lanvedor.statusads;

import android.os.Parcel;

public final class ProfileStatusAd extends StatusAd {
    public static final Creator<ProfileStatusAd> CREATOR = new Creator<ProfileStatusAd>() {
        public final ProfileStatusAd createFromParcel(Parcel in) {
            return new ProfileStatusAd(in);
        }

        public final ProfileStatusAd[] newArray(int size) {
            return new ProfileStatusAd[size];
        }
    };

    public final int describeContents() {
        return 0;
    }

    protected ProfileStatusAd(Parcel in) {
        super(in);
    }

    /**
     * Passes type 1, which StatusAd stores and parcels with the rest.
     */
    public ProfileStatusAd(String id, String tracking, long expiryTime, String ctaText, String caption, ActorInfo actor, Media media) {
        super(id, tracking, 1, expiryTime, ctaText, caption, actor, media);
    }
}
