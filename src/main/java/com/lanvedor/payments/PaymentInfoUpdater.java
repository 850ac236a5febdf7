package com.lanvedor.payments;

import com.lanvedor.data.payments.Transaction;

/**
 * Posted through chatCallbacks to tell transaction observers about an already stored transaction
 * update.
 */
final class PaymentInfoUpdater
        implements Runnable {
    private final PaymentsMessageHandler handler;
    private final Transaction transaction;

    PaymentInfoUpdater(PaymentsMessageHandler handler, Transaction transaction) {
        this.handler = handler;
        this.transaction = transaction;
    }

    @Override
    public final void run() {
        this.handler.transactionUpdater.notifyTransactionUpdated(this.transaction);
    }
}
