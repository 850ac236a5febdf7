/*
 * If no fix has come yet, marks the callback done and unregisters it, so a later fix is neither
 * delivered nor reported. If a fix already came, it does nothing.
 */
package com.lanvedor.am;

import com.lanvedor.util.Log;

/** Stops waiting for a login location once its time is up. */
public final class QrTimeoutTask implements Runnable {
    final QrSession qrSession;
    final QrSessionLocationCallback callback;

    public QrTimeoutTask(QrSession qrSession, QrSessionLocationCallback callback) {
        this.qrSession = qrSession;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.done) {
            callback.done = true;
            Log.i("qrsession/location/timeout " + callback.session.browserId);
            qrSession.locationManager.removeUpdates(callback);
        }
    }
}
