/*
 * Wraps a BigDecimal value, which may be null.
 */
package com.lanvedor.data.payments;

import java.math.BigDecimal;

/**
 * A sum of money in a transaction's currency.
 */
public final class PaymentAmount {
    public final BigDecimal value;

    public PaymentAmount(BigDecimal value) {
        this.value = value;
    }

    public PaymentAmount(BigDecimal value, int scale) {
        // Rounds half up to scale digits first, e.g. 1.005 at scale 2 becomes 1.01; a null value
        // throws here.
        this(value.setScale(scale, java.math.RoundingMode.HALF_UP));
    }

    /** A positive amount. */
    public boolean isValid() {
        return value != null && value.signum() > 0;
    }

    @Override
    public String toString() {
        return value == null ? "null" : value.toPlainString();
    }
}
