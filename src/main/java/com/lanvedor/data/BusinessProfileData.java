package com.lanvedor.data;

/**
 * A business's profile as the server returns it.
 */
public final class BusinessProfileData {
    public final String description;
    /** The profile's version, sent back with the next request for it. */
    public String tag;
    public final java.util.List<String> websites = new java.util.ArrayList<>();
    public String category;
    public String email;
    public String address;
    public Double latitude;
    public Double longitude;
    /** The opening hours as one line, or null. */
    public String hours;
    public boolean hasCatalog;

    public BusinessProfileData(String description) {
        this.description = description;
    }
}
