package com.lanvedor.emoji.search;

import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.lanvedor.core.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard subtypes the user has enabled, so that a search can be made in the language the
 * user types in.
 */
public final class KeyboardLocaleTracker {
    public final AppConfig appConfig;
    public InputMethodSubtype currentSubtype;
    public List<InputMethodSubtype> subtypes;

    public KeyboardLocaleTracker(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    /** Reads the enabled subtypes of every enabled keyboard again; null when there is no input service. */
    public void reload() {
        InputMethodManager manager = appConfig.getInputMethodManager();
        if (manager == null) {
            subtypes = null;
            return;
        }
        List<InputMethodSubtype> enabled = new ArrayList<>();
        for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
            enabled.addAll(manager.getEnabledInputMethodSubtypeList(info, true));
        }
        subtypes = enabled;
    }
}
