package com.lanvedor.am;

import android.content.SharedPreferences;

/**
 * The web session's login values, kept in the app's preferences: the QR reference, the session
 * secret, the browser it belongs to and the browser's login token.
 */
public final class LoginConfig {
    public final SharedPreferences prefs;
    public String ref;
    public String secret;
    public String browserId;
    public String loginToken;
    public boolean browserChanged;
    /** The epoch ids already handed to this browser; dropped when another browser pairs. */
    public Object epochIdCache;

    LoginConfig(SharedPreferences prefs) {
        this.prefs = prefs;
        this.ref = prefs.getString("ref", null);
        this.secret = prefs.getString("secret", null);
        this.browserId = prefs.getString("browser", null);
        this.loginToken = prefs.getString("token", null);
        this.browserChanged = prefs.getBoolean("browser_changed", false);
    }

    public void save(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /** Keeps the secret, and with persist also in the preferences. */
    public void setSecret(String secret, boolean persist) {
        this.secret = secret;
        if (persist) {
            save("secret", secret);
        }
    }

    public boolean matchesBrowser(String browserId) {
        return this.browserId != null && this.browserId.equals(browserId);
    }
}
