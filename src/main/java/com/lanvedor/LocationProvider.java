/*
 * A lazily created singleton that picks the newest last-known fix across the location providers.
 */
package com.lanvedor;

import android.location.Location;
import com.lanvedor.location.LocationManager;

/**
 * The last location fix of the phone.
 */
public final class LocationProvider {
    private static volatile LocationProvider instance;

    public static LocationProvider getInstance() {
        // The volatile field lets the unlocked first read see a fully built instance, and the
        // second check under the lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (LocationProvider.class) {
                if (instance == null) {
                    instance = new LocationProvider();
                }
            }
        }
        return instance;
    }

    public Location getLastLocation() {
        Location best = null;
        // Providers 1 to 3 are asked in turn. A null fix is skipped, a strictly later time wins
        // and a tie keeps the earlier one, so the result is null only when none has a fix.
        for (int provider = 1; provider <= 3; provider++) {
            Location location = LocationManager.getInstance().getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
