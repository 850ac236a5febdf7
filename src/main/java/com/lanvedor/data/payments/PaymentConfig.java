/*
 * Holds a country's currency, which carries only its code string.
 */
package com.lanvedor.data.payments;

/**
 * A country's payment settings: its currency.
 */
public final class PaymentConfig {
    public final Currency currency;

    public PaymentConfig(Currency currency) {
        this.currency = currency;
    }

    /**
     * Currency is immutable; its code is fixed at construction.
     */
    public static final class Currency {
        private final String code;

        public Currency(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
