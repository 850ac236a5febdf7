package com.lanvedor.statusads;

/** Hears that a status ad is ready to show (MediaReadyListener, once its media is). */
interface AdReadyCallback {
    void onAdReady(StatusAd ad);
}
