package com.lanvedor;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * A location listener that only needs the new fixes.
 */
public abstract class LocationUpdateListener implements LocationListener {
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
