package com.lanvedor.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lanvedor.core.locale.AccountInfo;

import java.util.Locale;

/**
 * Finds the country of a calling code or a number, and the country's name.
 */
public final class CountryDetector {
    private static volatile CountryDetector instance;

    public static CountryDetector getInstance() {
        if (instance == null) {
            synchronized (CountryDetector.class) {
                if (instance == null) {
                    instance = new CountryDetector();
                }
            }
        }
        return instance;
    }

    /** True when the text is a calling code that some country has. */
    public static boolean isValid(String countryCode) {
        return guessRegion(countryCode) != null;
    }

    /** The ISO code of the number's country, or "ZZ" when it has none. */
    public static String resolve(String countryCode, String nationalNumber) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            String region = util.getRegionCodeForNumber(util.parse("+" + countryCode + nationalNumber, null));
            return region == null ? "ZZ" : region;
        } catch (NumberParseException e) {
            return "ZZ";
        }
    }

    /** The main country of a calling code, or null for a code no country has. */
    public static String guessRegion(String countryCode) {
        try {
            String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryCode));
            return "ZZ".equals(region) ? null : region;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The country's name in the app's language. */
    public String getCountryName(AccountInfo accountInfo, String iso) {
        return new Locale("", iso).getDisplayCountry(accountInfo.defaultLocale);
    }

    /** True when a country was set by hand in place of the number's; this app offers no such setting. */
    public boolean isOverridden() {
        return false;
    }
}
