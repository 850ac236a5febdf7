package com.lanvedor.res;

/**
 * Addresses of the app's own resources as content a player can open: the prefix and a resource's
 * numeric id.
 */
public final class ResourceUris {
    public static final String RESOURCE_URI_PREFIX = "android.resource://com.lanvedor/";

    private ResourceUris() {
    }
}
