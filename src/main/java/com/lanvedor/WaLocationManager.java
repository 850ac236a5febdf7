/*
 * A lazily created singleton over the platform LocationManager, which it fetches again from the
 * application context on each call. It subscribes a listener to the GPS and network providers,
 * unsubscribes it, and picks the most recent cached fix. A missing location permission shows up as
 * a SecurityException, which the request and lookup paths log as a warning instead of throwing.
 */
package com.lanvedor;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.lanvedor.core.AppContextHolder;
import com.lanvedor.util.Log;

import java.util.List;

/**
 * The app's access to the platform's location providers.
 */
public final class WaLocationManager {
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile WaLocationManager instance;

    public static WaLocationManager getInstance() {
        if (instance == null) {
            synchronized (WaLocationManager.class) {
                if (instance == null) {
                    instance = new WaLocationManager();
                }
            }
        }
        return instance;
    }

    private LocationManager system() {
        return (LocationManager) AppContextHolder.INSTANCE.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks the enabled providers for fixes: with bit 1 of providers the GPS, with bit 2 the
     * network, the GPS at gpsIntervalMs and the network at networkIntervalMs, each after moving
     * at least minDistance metres.
     */
    public void requestUpdates(int providers, long gpsIntervalMs, long networkIntervalMs, float minDistance, LocationListener listener) {
        LocationManager manager = system();
        try {
            // A provider is asked only if its bit is set and it is enabled right now. For example,
            // providers = 3 with GPS switched off requests network updates only. Fixes arrive on
            // the main looper.
            if ((providers & 1) != 0 && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gpsIntervalMs, minDistance, listener, Looper.getMainLooper());
            }
            if ((providers & 2) != 0 && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, networkIntervalMs, minDistance, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.w("location/request-updates no permission");
        }
    }

    public void removeUpdates(LocationListener listener) {
        system().removeUpdates(listener);
    }

    /** The newest last known fix of all providers, or null. */
    public Location getLastLocation() {
        LocationManager manager = system();
        Location best = null;
        List<String> providers = manager.getProviders(true);
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // Only a strictly newer time replaces the best fix, so on equal timestamps the
                // provider listed first is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                Log.w("location/last-location no permission");
            }
        }
        return best;
    }
}
