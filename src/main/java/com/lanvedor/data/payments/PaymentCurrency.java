package com.lanvedor.data.payments;

import com.lanvedor.core.locale.AccountInfo;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * A payment currency: how its amounts are read and written, and the largest amount a payment may
 * have.
 */
public final class PaymentCurrency {
    public final String code;
    /** Digits after the decimal point. */
    public final int fractionScale;
    public final PaymentAmount maxValue;

    public PaymentCurrency(String code, int fractionScale, BigDecimal maxValue) {
        this.code = code;
        this.fractionScale = fractionScale;
        this.maxValue = new PaymentAmount(maxValue, fractionScale);
    }

    /** The amount typed, with "." as the decimal point; null when it is no number. */
    public BigDecimal parseAmount(AccountInfo accountInfo, String text) {
        try {
            return new BigDecimal(text.endsWith(".") ? text.substring(0, text.length() - 1) : text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The amount in the app's language, with the currency's code when withCode. */
    public String formatAmount(AccountInfo accountInfo, PaymentAmount amount, boolean withCode) {
        NumberFormat format = NumberFormat.getNumberInstance(accountInfo.defaultLocale);
        format.setMinimumFractionDigits(fractionScale);
        format.setMaximumFractionDigits(fractionScale);
        String number = format.format(amount.value);
        return withCode ? code + " " + number : number;
    }
}
