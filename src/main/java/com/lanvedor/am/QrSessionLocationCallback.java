/*
 * Registered as the location listener for one newly paired browser. The first fix it gets
 * unregisters it and queues a LocationReportTask on the session's executor, which records where
 * that browser logged in. It shares its done flag with QrTimeoutTask, so whichever runs first ends
 * the wait and the other does nothing.
 */
package com.lanvedor.am;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** Waits for a fresh fix for a newly paired browser and reports the first one. */
public final class QrSessionLocationCallback implements LocationListener {
    final QrSession qrSession;
    final BrowserSessionStore.BrowserSession session;
    boolean done;

    public QrSessionLocationCallback(QrSession qrSession, BrowserSessionStore.BrowserSession session) {
        this.qrSession = qrSession;
        this.session = session;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The done check keeps a fix from being reported after the timeout has fired, or twice
        // when several fixes arrive before removeUpdates takes effect.
        if (!done) {
            done = true;
            qrSession.locationManager.removeUpdates(this);
            qrSession.executor.execute(qrSession.new LocationReportTask(session, location));
        }
    }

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
