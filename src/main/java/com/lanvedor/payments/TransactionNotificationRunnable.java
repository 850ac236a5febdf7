/*
 * Logs a transaction's id and status when run; the fields are read at run time, so a status
 * changed after construction is the one logged.
 */
package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.util.Log;

/**
 * Tells the user about a transaction that changed without a chat message.
 */
final class TransactionNotificationRunnable implements Runnable {
    private final PaymentTransactionNotifier notifier;
    private final PaymentTransaction transaction;

    TransactionNotificationRunnable(PaymentTransactionNotifier notifier, PaymentTransaction transaction) {
        this.notifier = notifier;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        Log.i("PAY: transaction " + transaction.id + " is now " + transaction.status);
    }
}
