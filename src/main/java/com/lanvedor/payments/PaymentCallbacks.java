package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.Transaction;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks waiting for payment replies, by request id, with the method or action each
 * request was for and the cash-in or cash-out in progress.
 */
public final class PaymentCallbacks {
    public static final PaymentCallbacks instance = new PaymentCallbacks();

    private final Map<String, Callback> callbacks = new HashMap<>();
    private final Map<String, PaymentMethod> pendingMethods = new HashMap<>();
    private final Map<String, String> actions = new HashMap<>();
    private Transaction pendingCashIn;
    private Transaction pendingCashOut;

    public synchronized void register(String id, Callback callback, PaymentMethod method, String action) {
        callbacks.put(id, callback);
        if (method != null) {
            pendingMethods.put(id, method);
        }
        if (action != null) {
            actions.put(id, action);
        }
    }

    public synchronized boolean hasCallbacks() {
        return !callbacks.isEmpty();
    }

    public synchronized Callback getCallback(String id) {
        return callbacks.remove(id);
    }

    public synchronized PaymentMethod takePendingMethod(String id) {
        return pendingMethods.remove(id);
    }

    public synchronized String getAction(String id) {
        return actions.remove(id);
    }

    public synchronized Transaction getPendingCashIn() {
        return pendingCashIn;
    }

    public synchronized Transaction getPendingCashOut() {
        return pendingCashOut;
    }

    /** The cash-in or cash-out stays pending until its transaction reaches a final status. */
    public synchronized void updatePendingTransaction(String transactionId, Transaction transaction, Callback callback) {
        boolean done = transaction.isFinal();
        if (transaction == pendingCashIn && done) {
            pendingCashIn = null;
        } else if (transaction == pendingCashOut && done) {
            pendingCashOut = null;
        }
    }

    public interface Callback {
        void onSuccess(BasePaymentResult result);

        void onError(PaymentError error);
    }
}
