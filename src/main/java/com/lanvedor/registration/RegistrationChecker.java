package com.lanvedor.registration;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.lanvedor.ContactResolver;

/**
 * Checks a phone number typed as its country code and national digits.
 */
public final class RegistrationChecker {
    private RegistrationChecker() {
    }

    /** 1 for a valid number, 0 for one that is not (or a country code that is unknown). */
    public static int checkNumber(ContactResolver resolver, String countryCode, String number) {
        if (countryCode == null || number == null || number.isEmpty()) {
            return 0;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isValidNumber(util.parse("+" + countryCode + number, null)) ? 1 : 0;
        } catch (NumberParseException e) {
            return 0;
        }
    }
}
