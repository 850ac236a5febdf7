package com.lanvedor;

import android.preference.PreferenceActivity;

/**
 * The base of the mod's settings screens: a preference screen loaded from the xml that each
 * screen names.
 */
public class PreferenceBaseActivity extends PreferenceActivity {
}
