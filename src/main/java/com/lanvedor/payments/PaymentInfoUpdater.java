/*
 * Tells the transaction observers about one updated transaction; updatePaymentInfoWithoutMessage
 * posts it through chatCallbacks with the copy it re-read from the store after updating.
 */
package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentTransaction;

final class PaymentInfoUpdater
        implements Runnable {
    private final PaymentsMessageHandler handler;
    private final PaymentTransaction transaction;

    PaymentInfoUpdater(PaymentsMessageHandler handler, PaymentTransaction transaction) {
        this.handler = handler;
        this.transaction = transaction;
    }

    @Override
    public final void run() {
        this.handler.transactionUpdater.notifyTransactionUpdated(this.transaction);
    }
}
