package com.lanvedor.payments.services;

/**
 * The payment services the app can reach. None is set up in this build, so payments stay off.
 */
public final class PaymentServices {
    private static final PaymentServices INSTANCE = new PaymentServices();

    public static PaymentServices getInstance() {
        return INSTANCE;
    }
}
