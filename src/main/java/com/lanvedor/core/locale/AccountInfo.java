package com.lanvedor.core.locale;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The app's locale: the system's current one and the default the app uses, which follows the
 * system unless the user picked a language.
 */
public final class AccountInfo {
    private static volatile AccountInfo instance;

    public Locale currentLocale;
    public Locale defaultLocale;
    public boolean languageOverridden;
    public String cachedLanguage;
    public String cachedCountry;
    public String cachedRegion;

    private AccountInfo() {
        currentLocale = Locale.getDefault();
        defaultLocale = currentLocale;
    }

    public static AccountInfo getInstance() {
        if (instance == null) {
            synchronized (AccountInfo.class) {
                if (instance == null) {
                    instance = new AccountInfo();
                }
            }
        }
        return instance;
    }

    public static Locale localeFrom(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= 24) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /** The app's plural string of this id for the quantity, formatted with the arguments. */
    public String getQuantityString(int id, int quantity, Object... args) {
        return com.lanvedor.core.AppContextHolder.INSTANCE.context.getResources().getQuantityString(id, quantity, args);
    }

    /** A phone number written in the app's direction: left to right inside a right-to-left text. */
    public String formatNumber(String number) {
        return isRtl() ? "\u202a" + number + "\u202c" : number;
    }

    /** True when the app's language is written right to left. */
    public boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(defaultLocale) == View.LAYOUT_DIRECTION_RTL;
    }

    public boolean isLeftToRight() {
        return !isRtl();
    }

    /** Applies the app's locale to the process. */
    public void refresh() {
        Locale.setDefault(defaultLocale);
    }

    /** The app's string with this id, formatted with the arguments. */
    public String getString(int id, Object... args) {
        return com.lanvedor.core.AppContextHolder.INSTANCE.context.getString(id, args);
    }

    /** The locale the app shows its texts in. */
    public Locale getLocale() {
        return defaultLocale;
    }
}
