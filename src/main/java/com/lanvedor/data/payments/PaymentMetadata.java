package com.lanvedor.data.payments;

/**
 * What the payment service wants to know about a payment besides its amount.
 */
public final class PaymentMetadata {
    public final String value;

    public PaymentMetadata(String value) {
        this.value = value;
    }
}
