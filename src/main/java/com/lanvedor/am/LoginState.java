package com.lanvedor.am;

import com.lanvedor.core.AppPreferences;

/** Whether a browser is logged in to this phone's web session, and the session's values. */
public final class LoginState {
    private static volatile LoginState instance;
    public final LoginConfig config;
    /** Set when a login completes, cleared when the session ends. */
    volatile boolean active;

    public static LoginState getInstance() {
        if (instance == null) {
            synchronized (LoginState.class) {
                if (instance == null) {
                    instance = new LoginState(new LoginConfig(AppPreferences.getInstance().sharedPreferences));
                }
            }
        }
        return instance;
    }

    LoginState(LoginConfig config) {
        this.config = config;
    }

    public boolean hasSession() {
        return active && config.ref != null;
    }

    /** Whether browserId is the browser the session was made with. */
    public boolean isSameBrowser(String browserId) {
        return config.matchesBrowser(browserId);
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
