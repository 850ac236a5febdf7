package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentMethod;

import java.util.List;

/**
 * The payment methods a request returned.
 */
public final class PaymentMethodsResult extends PaymentResult {
    public List<PaymentMethod> methods;
}
