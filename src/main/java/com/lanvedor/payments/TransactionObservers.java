/*
 * One shared registry whose notifyTransactionUpdated hands a changed transaction to each
 * registered observer in turn, on the caller's thread.
 */
package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.util.ListenerRegistry;

/**
 * Screens that show transactions, told when one changes.
 */
public final class TransactionObservers extends ListenerRegistry<TransactionObservers.Observer> {
    public static final TransactionObservers instance = new TransactionObservers();

    public void notifyTransactionUpdated(PaymentTransaction transaction) {
        // An observer that throws stops the observers after it from being told.
        for (Observer observer : listeners) {
            observer.onTransactionUpdated(transaction);
        }
    }

    public interface Observer {
        void onTransactionUpdated(PaymentTransaction transaction);
    }
}
