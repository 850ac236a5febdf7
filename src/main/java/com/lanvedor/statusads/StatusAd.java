/*
 * Base for the status ad kinds: it holds the id, tracking string, type code, expiry time,
 * call-to-action text, optional caption, actor and media, and carries them across Parcels.
 * Subclasses set the type code in their constructors and append their own fields after the base
 * ones in writeToParcel and the Parcel constructor. The nested Media type carries the creative's
 * type code, url, mime type and byte size and is itself parceled inside the ad. Reading back from
 * a Parcel runs Checks.checkNotNull on every field except caption and the two numbers, so the
 * Parcel path expects those values to be present.
 */
package com.lanvedor.statusads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.lanvedor.util.Checks;

import java.util.Arrays;

public abstract class StatusAd implements Parcelable {
    public final ActorInfo actor;
    public final String caption;
    public final String ctaText;
    public final String id;
    public final Media media;
    public final String tracking;
    public final int type;
    public final long expiryTime;

    /**
     * Creative media as a Parcelable value; the factory sets type to 1 for an image and 2 for a
     * video.
     */
    public static class Media implements Parcelable {
        public static final Creator<Media> CREATOR = new Creator<Media>() {
            public final Media createFromParcel(Parcel in) {
                return new Media(in);
            }

            public final Media[] newArray(int size) {
                return new Media[size];
            }
        };
        public final String mimeType;
        public final long size;
        public final int type;
        public final String url;

        public int describeContents() {
            return 0;
        }

        public Media(int type, String url, String mimeType, long size) {
            this.type = type;
            this.url = url;
            this.mimeType = mimeType;
            this.size = size;
        }

        /**
         * Reads in the order writeToParcel writes: type, url, mime type, size; url and mime type
         * go through checkNotNull.
         */
        protected Media(Parcel in) {
            this.type = in.readInt();
            this.url = (String) Checks.checkNotNull(in.readString());
            this.mimeType = (String) Checks.checkNotNull(in.readString());
            this.size = in.readLong();
        }

        /**
         * Size is not compared, so two media differing only in size are equal; hashCode likewise
         * leaves size out, keeping the two in step.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Media mediaTuple = (Media) o;
            if (this.type != mediaTuple.type || !Objects.equals(this.url, mediaTuple.url)) {
                return false;
            }
            if (Objects.equals(this.mimeType, mediaTuple.mimeType)) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            return Arrays.hashCode(new Object[]{this.type, this.url, this.mimeType});
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeString(this.url);
            dest.writeString(this.mimeType);
            dest.writeLong(this.size);
        }
    }

    public int describeContents() {
        return 0;
    }

    public StatusAd(String id, String tracking, int type, long expiryTime, String ctaText, String caption, ActorInfo actor, Media media) {
        this.id = id;
        this.tracking = tracking;
        this.type = type;
        this.expiryTime = expiryTime;
        this.ctaText = ctaText;
        this.caption = caption;
        this.actor = actor;
        this.media = media;
    }

    /**
     * Reads the base fields in the same order writeToParcel writes them, then lets the subclass
     * read its own; actor and media are nested Parcelables resolved with their own class loaders,
     * and only caption is allowed to come back null.
     */
    protected StatusAd(Parcel in) {
        this.id = (String) Checks.checkNotNull(in.readString());
        this.tracking = (String) Checks.checkNotNull(in.readString());
        this.type = in.readInt();
        this.expiryTime = in.readLong();
        this.ctaText = (String) Checks.checkNotNull(in.readString());
        this.caption = in.readString();
        this.actor = (ActorInfo) Checks.checkNotNull((Object) (ActorInfo) in.readParcelable(ActorInfo.class.getClassLoader()));
        this.media = (Media) Checks.checkNotNull((Object) (Media) in.readParcelable(Media.class.getClassLoader()));
    }

    /**
     * The exact-class check means a profile ad and a message ad with identical fields are still
     * unequal, since only their type code and class differ.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StatusAd statusAd = (StatusAd) o;
        if (this.type == statusAd.type && this.expiryTime == statusAd.expiryTime && Objects.equals(this.id, statusAd.id) && Objects.equals(this.tracking, statusAd.tracking) && Objects.equals(this.ctaText, statusAd.ctaText) && Objects.equals(this.caption, statusAd.caption) && Objects.equals(this.actor, statusAd.actor)) {
            return Objects.equals(this.media, statusAd.media);
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.type, this.id, this.tracking, Long.valueOf(this.expiryTime), this.ctaText, this.caption, this.actor, this.media});
    }

    public String toString() {
        return "StatusAd Actor=" + this.actor + " Id=" + this.id + " Tracking=" + this.tracking + " Type=" + this.type;
    }

    /**
     * Subclasses call this first and append after it, so the field order here must stay in step
     * with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.tracking);
        dest.writeInt(this.type);
        dest.writeLong(this.expiryTime);
        dest.writeString(this.ctaText);
        dest.writeString(this.caption);
        dest.writeParcelable(this.actor, flags);
        dest.writeParcelable(this.media, flags);
    }
}
