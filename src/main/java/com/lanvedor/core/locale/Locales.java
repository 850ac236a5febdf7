package com.lanvedor.core.locale;

/**
 * Locale groups.
 */
public final class Locales {
    /** Countries besides Portugal whose Portuguese follows the European norm. */
    public static final String[] EUROPEAN_PORTUGUESE_COUNTRIES = {
            "AO", "CH", "CV", "GQ", "GW", "LU", "MO", "MZ", "ST", "TL"};

    private Locales() {
    }
}
