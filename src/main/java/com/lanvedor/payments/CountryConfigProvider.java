/*
 * Keeps one country and one payment configuration for the whole process, created with the class
 * and never replaced; getInstance hands out the single provider, and its getters return the same
 * two objects on every call.
 */
package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentConfig;

/**
 * The payment rules of the account's country. With no payment service set up there is no
 * supported country: the country allows no payment method type.
 */
public final class CountryConfigProvider {
    private static final CountryConfigProvider INSTANCE = new CountryConfigProvider();
    private final Country country = new Country("", 0, false);
    /**
     * PaymentsManager.getCurrency builds its currency from this config's code, so the payment
     * form's currency comes from here.
     */
    private final PaymentConfig paymentConfig = new PaymentConfig(new PaymentConfig.Currency("XXX"));

    public static CountryConfigProvider getInstance() {
        return INSTANCE;
    }

    public Country getCountry() {
        return country;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public static final class Country {
        public final String countryCode;
        public final int primaryPaymentType;
        public final boolean useSecondaryPaymentMethodIfNoPrimary;

        Country(String countryCode, int primaryPaymentType, boolean useSecondaryPaymentMethodIfNoPrimary) {
            this.countryCode = countryCode;
            this.primaryPaymentType = primaryPaymentType;
            this.useSecondaryPaymentMethodIfNoPrimary = useSecondaryPaymentMethodIfNoPrimary;
        }

        public boolean supportsMethodType(int type) {
            // A primary type of 0 matches nothing: the country built above has primaryPaymentType
            // 0, so supportsMethodType(0) and supportsMethodType(5) both return false.
            return primaryPaymentType != 0 && type == primaryPaymentType;
        }

        @Override
        public String toString() {
            return "Country[" + countryCode + "]";
        }
    }
}
