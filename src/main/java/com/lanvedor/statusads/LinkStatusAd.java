/*
 * Status ad whose action opens a link, adding nine link strings to the fields shared with StatusAd
 * and fixing the type code at 3. It travels between Android components as a Parcelable:
 * writeToParcel lets StatusAd write its part first and then appends the link strings, and the
 * Parcel constructor reads them back in that same order. Equality and hashing build on the
 * superclass results and add the link fields.
 */
package com.lanvedor.statusads;

import android.os.Parcel;

import java.util.Objects;

import java.util.Arrays;

public final class LinkStatusAd extends StatusAd {
    /**
     * Parcelable factory the framework uses to rebuild instances, routing each through the Parcel
     * constructor.
     */
    public static final Creator<LinkStatusAd> CREATOR = new Creator<LinkStatusAd>() {
        public final LinkStatusAd createFromParcel(Parcel in) {
            return new LinkStatusAd(in);
        }

        public final LinkStatusAd[] newArray(int size) {
            return new LinkStatusAd[size];
        }
    };
    public final String linkDeeplink;
    public final String linkDomain;
    public final String linkImageMimeType;
    public final String linkImageUrl;
    public final String linkPackageName;
    public final String linkSnippet;
    public final String linkStoreDeeplink;
    public final String linkTitle;
    public final String linkUrl;

    public final int describeContents() {
        return 0;
    }

    /**
     * Must read the base fields through super(in) before the link strings, and read those nine
     * strings in exactly the order writeToParcel writes them; a swap would silently assign one
     * field's value to another.
     */
    protected LinkStatusAd(Parcel in) {
        super(in);
        this.linkDeeplink = in.readString();
        this.linkStoreDeeplink = in.readString();
        this.linkPackageName = in.readString();
        this.linkUrl = in.readString();
        this.linkDomain = in.readString();
        this.linkImageUrl = in.readString();
        this.linkImageMimeType = in.readString();
        this.linkTitle = in.readString();
        this.linkSnippet = in.readString();
    }

    /**
     * Passes type 3 to StatusAd; the link values are stored as given, so optional ones such as the
     * deeplinks, image fields and snippet may be null.
     */
    public LinkStatusAd(String id, String tracking, long expiryTime, String ctaText, String caption, ActorInfo actor, Media media, String linkDeeplink, String linkStoreDeeplink, String linkPackageName, String linkUrl, String linkDomain, String linkImageUrl, String linkImageMimeType, String linkTitle, String linkSnippet) {
        super(id, tracking, 3, expiryTime, ctaText, caption, actor, media);
        this.linkDeeplink = linkDeeplink;
        this.linkStoreDeeplink = linkStoreDeeplink;
        this.linkPackageName = linkPackageName;
        this.linkUrl = linkUrl;
        this.linkDomain = linkDomain;
        this.linkImageUrl = linkImageUrl;
        this.linkImageMimeType = linkImageMimeType;
        this.linkTitle = linkTitle;
        this.linkSnippet = linkSnippet;
    }

    /**
     * Only equal when the shared fields match per StatusAd.equals and all nine link strings match,
     * with null equal to null.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        LinkStatusAd that = (LinkStatusAd) o;
        if (Objects.equals(this.linkDeeplink, that.linkDeeplink) && Objects.equals(this.linkStoreDeeplink, that.linkStoreDeeplink) && Objects.equals(this.linkPackageName, that.linkPackageName) && Objects.equals(this.linkUrl, that.linkUrl) && Objects.equals(this.linkDomain, that.linkDomain) && Objects.equals(this.linkImageUrl, that.linkImageUrl) && Objects.equals(this.linkImageMimeType, that.linkImageMimeType) && Objects.equals(this.linkTitle, that.linkTitle) && Objects.equals(this.linkSnippet, that.linkSnippet)) {
            return true;
        }
        return false;
    }

    /**
     * Folds the superclass hash in as the first element, so a change in any shared field also
     * changes this hash.
     */
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(super.hashCode()), this.linkDeeplink, this.linkStoreDeeplink, this.linkPackageName, this.linkUrl, this.linkDomain, this.linkImageUrl, this.linkImageMimeType, this.linkTitle, this.linkSnippet});
    }

    /**
     * Writes the base fields first and then the link strings in the order the Parcel constructor
     * reads them.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.linkDeeplink);
        dest.writeString(this.linkStoreDeeplink);
        dest.writeString(this.linkPackageName);
        dest.writeString(this.linkUrl);
        dest.writeString(this.linkDomain);
        dest.writeString(this.linkImageUrl);
        dest.writeString(this.linkImageMimeType);
        dest.writeString(this.linkTitle);
        dest.writeString(this.linkSnippet);
    }
}
