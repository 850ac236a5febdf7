package com.lanvedor.data;

/**
 * A business's profile as the server returns it.
 */
public final class BusinessProfileData {
    public final String description;

    public BusinessProfileData(String description) {
        this.description = description;
    }
}
