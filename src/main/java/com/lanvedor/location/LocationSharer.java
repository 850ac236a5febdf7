package com.lanvedor.location;

import android.Manifest;

/**
 * Sharing the user's location.
 */
public final class LocationSharer {
    /** The permissions a location needs. */
    public static final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private LocationSharer() {
    }
}
