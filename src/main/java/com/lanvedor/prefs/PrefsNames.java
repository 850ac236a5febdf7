package com.lanvedor.prefs;

/**
 * Names of the app's SharedPreferences files.
 */
public final class PrefsNames {
    /** The server-set A/B test values (abtest/*). */
    public static final String AB_TESTS = "ab_tests";

    private PrefsNames() {
    }
}
