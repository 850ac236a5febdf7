/*
 * A lazily made singleton that maps the app's provider numbers to Android provider names and
 * forwards each call to the system location service, fetched from the app context every time.
 * Reads and update requests catch SecurityException and IllegalArgumentException, log them and
 * return. So a missing permission or an unknown provider gives null or no updates rather than a
 * crash. removeUpdates catches nothing.
 */
package com.lanvedor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.util.Log;

/**
 * Process-wide location service, shared through AppServices. Providers are named by number:
 * 1 the satellites, 2 the network, any other the passive provider.
 */
public final class LocationManager {
    private static volatile LocationManager instance;

    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    /**
     * E.g. 1 gives the GPS provider, 2 the network provider, and 0 or 3 the passive provider.
     */
    private static String provider(int provider) {
        return provider == 1 ? android.location.LocationManager.GPS_PROVIDER
                : provider == 2 ? android.location.LocationManager.NETWORK_PROVIDER : android.location.LocationManager.PASSIVE_PROVIDER;
    }

    private static android.location.LocationManager system() {
        return (android.location.LocationManager) AppContextHolder.INSTANCE.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The provider's last fix, or null when there is none or the app may not read it. */
    public Location getLastKnownLocation(int provider) {
        try {
            return system().getLastKnownLocation(provider(provider));
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("location/last " + e);
            return null;
        }
    }

    public void requestLocationUpdates(int provider, long minTime, long maxWait, float minDistance, LocationListener listener) {
        try {
            // Updates are delivered on the main looper, whichever thread makes this call.
            system().requestLocationUpdates(provider(provider), minTime, minDistance, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("location/updates " + e);
        }
    }

    public void removeUpdates(LocationListener listener) {
        system().removeUpdates(listener);
    }
}
