package com.lanvedor;

import android.telephony.PhoneNumberFormattingTextWatcher;

/**
 * Formats the phone number field as it is typed, in the way of the given country.
 */
public class PhoneNumberFormatter extends PhoneNumberFormattingTextWatcher {
    public PhoneNumberFormatter(String countryIso) {
        super(countryIso);
    }
}
