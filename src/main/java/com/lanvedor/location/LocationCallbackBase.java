package com.lanvedor.location;

import com.lanvedor.jid.Jid;

/**
 * Hears of the live locations shared in a chat it subscribed to: first how long the sharing
 * lasts (onSubscribed, ms), then each update; started once the first answer came.
 */
public class LocationCallbackBase {
    public final Jid jid;
    public final boolean live;
    public boolean started;

    public LocationCallbackBase(Jid jid, boolean live) {
        this.jid = jid;
        this.live = live;
    }

    public void onSubscribed(int durationMs) {
    }

    public void onLocationUpdate(int count) {
    }

    /** Called by the manager after each answer, once the callback had its first one. */
    void markStarted() {
        started = true;
    }
}
