/*
 * Status ad whose action is a message, adding no fields to StatusAd and fixing the type code at 2;
 * parceling and equality come entirely from StatusAd.
 */
package com.lanvedor.statusads;

import android.os.Parcel;

public final class MessageStatusAd extends StatusAd {
    public static final Creator<MessageStatusAd> CREATOR = new Creator<MessageStatusAd>() {
        public final MessageStatusAd createFromParcel(Parcel in) {
            return new MessageStatusAd(in);
        }

        public final MessageStatusAd[] newArray(int size) {
            return new MessageStatusAd[size];
        }
    };

    public final int describeContents() {
        return 0;
    }

    protected MessageStatusAd(Parcel in) {
        super(in);
    }

    /**
     * Passes type 2, which StatusAd stores and parcels with the rest.
     */
    public MessageStatusAd(String id, String tracking, long expiryTime, String ctaText, String caption, ActorInfo actor, Media media) {
        super(id, tracking, 2, expiryTime, ctaText, caption, actor, media);
    }
}
