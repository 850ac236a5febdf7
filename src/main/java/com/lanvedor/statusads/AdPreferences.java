/*
 * Reads and writes the ad preferences file: policy thresholds, counters of statuses and media seen
 * since the last ad, and timestamps written by AdMessageHandler. Each getter falls back to a fixed
 * default when its key is missing. getPolicy builds a StatusAdConfig from the same keys that the
 * policy message stores.
 */
package com.lanvedor.statusads;

import android.content.SharedPreferences;

import com.lanvedor.prefs.SharedPreferencesFactory;

public class AdPreferences {

    private static volatile AdPreferences instance;
    private SharedPreferences prefs;
    private final SharedPreferencesFactory adConfig;

    /**
     * Double-checked lazy singleton over the shared preferences factory.
     */
    public static AdPreferences getInstance() {
        if (instance == null) {
            synchronized (AdPreferences.class) {
                if (instance == null) {
                    instance = new AdPreferences(SharedPreferencesFactory.getInstance());
                }
            }
        }
        return instance;
    }

    private AdPreferences(SharedPreferencesFactory adConfig) {
        this.adConfig = adConfig;
    }

    public final void setMediaSeenSinceLastAd(long value) {
        getPreferences().edit().putLong("media_seen_since_last_ad", value).apply();
    }

    public final void setStatusesSeenSinceLastAd(long value) {
        getPreferences().edit().putLong("statuses_seen_since_last_ad", value).apply();
    }

    public final int getMinMedia() {
        return getPreferences().getInt("min_media", 20);
    }

    public final int getMinTotal() {
        return getPreferences().getInt("min_total", 4);
    }

    public final int getTimeGap() {
        return getPreferences().getInt("time_gap", 86400);
    }

    public final int getRequestTimeGap() {
        return getPreferences().getInt("request_time_gap", 86400);
    }

    /**
     * With nothing stored, this yields a policy named disabled with 20, 4, 86400, 86400, 3, 3, 4
     * and 4 in constructor order.
     */
    public final StatusAdConfig getPolicy() {
        return new StatusAdConfig(
                getPreferences().getString("policy_name", "disabled"),
                getMinMedia(),
                getMinTotal(),
                getTimeGap(),
                getRequestTimeGap(),
                getPreferences().getInt("view_media", 3),
                getPreferences().getInt("view_slot", 3),
                getPreferences().getInt("view_media_total", 4),
                getPreferences().getInt("view_slot_total", 4)
        );
    }

    /**
     * Opens the file only on first use; synchronized so concurrent first callers get the same
     * instance.
     */
    public final synchronized SharedPreferences getPreferences() {
        if (prefs == null) {
            prefs = adConfig.getSharedPreferences("com.lanvedor_ad_preferences");
        }
        return prefs;
    }
}
