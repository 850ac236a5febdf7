package com.lanvedor.payments;

import com.lanvedor.util.BackgroundExecutor;

import java.util.concurrent.Executor;

/**
 * Posts the notifications for transactions that changed, off the main thread.
 */
public final class PaymentTransactionNotifier {
    private static final PaymentTransactionNotifier INSTANCE = new PaymentTransactionNotifier();
    public final Executor executor = BackgroundExecutor.getInstance();

    public static PaymentTransactionNotifier getInstance() {
        return INSTANCE;
    }
}
