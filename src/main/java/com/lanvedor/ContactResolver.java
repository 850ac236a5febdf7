package com.lanvedor;

import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.util.CountryDetector;

/**
 * Resolves what a number's country is called, in the app's language.
 */
public final class ContactResolver {
    private static volatile ContactResolver instance;

    public static ContactResolver getInstance() {
        if (instance == null) {
            synchronized (ContactResolver.class) {
                if (instance == null) {
                    instance = new ContactResolver();
                }
            }
        }
        return instance;
    }

    /** The name of the country of this ISO code, or null when the code names none. */
    public String getRegionName(String iso) {
        String name = CountryDetector.getInstance().getCountryName(AccountInfo.getInstance(), iso);
        return name.isEmpty() || name.equalsIgnoreCase(iso) ? null : name;
    }
}
