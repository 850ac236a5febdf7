package com.lanvedor.core.account;

/**
 * The user's own account.
 */
public final class AccountInfo {
    private static volatile AccountInfo instance;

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

    /** The language the app shows, as a language tag. */
    public String getAppLanguage() {
        return java.util.Locale.getDefault().toLanguageTag();
    }

    /** The locale of a language tag, as getAppLanguage gives it. */
    public static java.util.Locale toLocale(String languageTag) {
        return java.util.Locale.forLanguageTag(languageTag);
    }
}
