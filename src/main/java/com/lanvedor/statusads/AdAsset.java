/*
 * Immutable description of one ad asset: identity, media address and type, size and dimensions,
 * text fields, ordering values, tags, and two elapsed times. Instances come only from the nested
 * Builder, whose public fields are filled in and then copied into the private constructor by
 * build(). Numeric builder fields start at -1 and reference fields at null, so an unset value
 * reaches the asset as -1 or null. Equality and hashing are value-based over most fields, so two
 * separately built assets with the same data compare equal.
 */
package com.lanvedor.statusads;

import java.util.Objects;

import java.util.Arrays;

public final class AdAsset {
    public final String description;
    public final long durationMillis;
    public final int height;
    public final String id;
    public final String key;
    public final String label;
    public final String mimeType;
    public final int priority;
    public final int rank;
    public final long sizeBytes;
    public final String[] tags;
    public final String text;
    public final String thumbnailUrl;
    public final long timestamp;
    public final String title;
    public final int type;
    public final String url;
    public final int width;
    public final long primaryElapsed;
    public final long secondaryElapsed;

    /**
     * Private so that Builder.build() is the only way in; its parameter order differs from the
     * field order, so an added field must be threaded through both this list and the call in
     * build().
     */
    private AdAsset(String id, String title, long timestamp, int type, String url, String mimeType, int width, String thumbnailUrl, int height, long sizeBytes, long durationMillis, String label, String text, String description, int priority, int rank, String[] tags, String key, long primaryElapsed, long secondaryElapsed) {
        this.primaryElapsed = primaryElapsed;
        this.secondaryElapsed = secondaryElapsed;
        this.id = id;
        this.title = title;
        this.timestamp = timestamp;
        this.type = type;
        this.url = url;
        this.mimeType = mimeType;
        this.width = width;
        this.thumbnailUrl = thumbnailUrl;
        this.height = height;
        this.sizeBytes = sizeBytes;
        this.durationMillis = durationMillis;
        this.label = label;
        this.text = text;
        this.description = description;
        this.priority = priority;
        this.rank = rank;
        this.tags = tags;
        this.key = key;
    }

    /**
     * Compares every field except primaryElapsed and secondaryElapsed, so assets differing only in
     * elapsed times are equal; tags are compared element by element through Arrays.equals, and the
     * exact-class check keeps other types unequal.
     */
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AdAsset adAsset = (AdAsset) o;
        if (this.timestamp == adAsset.timestamp && this.type == adAsset.type && this.width == adAsset.width && this.height == adAsset.height && this.sizeBytes == adAsset.sizeBytes && this.durationMillis == adAsset.durationMillis && this.priority == adAsset.priority && this.rank == adAsset.rank && Objects.equals(this.id, adAsset.id) && Objects.equals(this.title, adAsset.title) && Objects.equals(this.url, adAsset.url) && Objects.equals(this.mimeType, adAsset.mimeType) && Objects.equals(this.thumbnailUrl, adAsset.thumbnailUrl) && Objects.equals(this.label, adAsset.label) && Objects.equals(this.text, adAsset.text) && Objects.equals(this.description, adAsset.description) && Objects.equals(this.key, adAsset.key) && Arrays.equals(this.tags, adAsset.tags)) {
            return true;
        }
        return false;
    }

    /**
     * Hashes a subset of what equals compares (tags and key are left out), which keeps equal
     * assets hashing alike; a field added to this list must also be compared in equals.
     */
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.id, this.title, Long.valueOf(this.timestamp), Integer.valueOf(this.type), this.url, this.mimeType, Integer.valueOf(this.width), this.thumbnailUrl, Integer.valueOf(this.height), Long.valueOf(this.sizeBytes), Long.valueOf(this.durationMillis), this.label, this.text, this.description, Integer.valueOf(this.priority), Integer.valueOf(this.rank)});
    }

    /**
     * Mutable staging area: callers assign the public fields directly, and only the id is fixed,
     * at construction.
     */
    public static final class Builder {
        public String mimeType;
        public String thumbnailUrl;
        public String label;
        public String text;
        public String description;
        public String key;
        public String title = null;
        public long timestamp = -1L;
        public int type = -1;
        public String url = null;
        public int width = -1;
        public int height = -1;
        public long sizeBytes = -1L;
        public long durationMillis = -1L;
        /** For an exit: the time the ad played, and the time it was the page on screen. */
        public long primaryElapsed = -1L;
        public long secondaryElapsed = -1L;
        public int priority = -1;
        public int rank = -1;
        public String[] tags = null;
        private final String id;

        public Builder(String id) {
            this.id = id;
        }

        /**
         * Each call makes a fresh asset from the current field values, so one builder can be
         * changed and built again without touching assets built earlier.
         */
        public final AdAsset build() {
            return new AdAsset(id, title, timestamp, type, url, mimeType, width, thumbnailUrl, height, sizeBytes, durationMillis, label, text, description, priority, rank, tags, key, primaryElapsed, secondaryElapsed);
        }
    }
}
