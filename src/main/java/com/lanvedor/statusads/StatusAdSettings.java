/*
 * Decides whether status ads are enabled and how many may be shown, from the registered user
 * returned by getMe, a country check and values in AppProps read under the AppProps class lock.
 * Every public check returns false or 0 when no user is registered. StatusAdLogger uses isActive
 * to decide whether to queue events.
 */
package com.lanvedor.statusads;

import com.lanvedor.AppProps;
import com.lanvedor.ChatMediaHelper;
import com.lanvedor.util.CountryDetector;

public class StatusAdSettings {
    private final ChatMediaHelper registration;
    private final AppProps experimentFlags;
    private final CountryDetector countryDetector;
    private static volatile StatusAdSettings instance;

    /**
     * True when countryDetector reports an override, even with no registered user, or when the
     * user's country code and number resolve to "IN".
     */
    private boolean isIndiaUser() {
        boolean isOverridden = countryDetector.isOverridden();
        ChatMediaHelper.Me me = registration.getMe();
        boolean isIndia = me == null ? false : "IN".equals(CountryDetector.resolve(me.cc, me.number));
        return (isOverridden || isIndia);
    }

    /**
     * Needs a registered user; enabled only when AppProps.featureEnabled is set and isIndiaUser is
     * false.
     */
    public final boolean isFeatureEnabled() {
        if(registration.getMe() != null){
            boolean isIndia = isIndiaUser();
            synchronized (AppProps.class) {
                boolean flag = AppProps.featureEnabled;
                return (flag && !isIndia);
            }
        }
        return false;
    }

    /**
     * 0 without a registered user or when isIndiaUser is true; otherwise the current
     * AppProps.displayLimit.
     */
    public final int getDisplayLimit() {
        if(registration.getMe() != null){
            boolean isIndia = isIndiaUser();
            synchronized (AppProps.class) {
                return (isIndia) ? 0 : AppProps.displayLimit;
            }
        }
        else{
            return 0;
        }
    }

    /**
     * Does not read featureEnabled: with featureEnabled false, displayLimit 3 and isIndiaUser
     * false, this still returns true.
     */
    public final boolean isActive() {
        return StatusAdSettings.this.registration.getMe() != null && StatusAdSettings.this.getDisplayLimit() != 0;
    }

    private StatusAdSettings(ChatMediaHelper chatMediaHelper, AppProps experimentFlags, CountryDetector countryDetector) {
        this.registration = chatMediaHelper;
        this.experimentFlags = experimentFlags;
        this.countryDetector = countryDetector;
    }

    public static StatusAdSettings getInstance() {
        if (instance == null) {
            synchronized (StatusAdSettings.class) {
                if (instance == null) {
                    instance = new StatusAdSettings(ChatMediaHelper.getInstance(), AppProps.getInstance(), CountryDetector.getInstance());
                }
            }
        }
        return instance;
    }
}
