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
}
