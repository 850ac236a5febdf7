package com.lanvedor.payments;

/**
 * The answer of a request that carries nothing but its success, such as a refresh of the payment
 * methods; it accepts no payment.
 */
public final class SimplePaymentResult extends PaymentResult {
}
