package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, by request id, what each payment request sent by PaymentsActionManager was for (its
 * callback, method or action), so PaymentsMessageHandler hands the reply to its caller, and the
 * cash-in or cash-out in progress.
 */
public final class RequestCoordinator {
    public static final RequestCoordinator instance = new RequestCoordinator();

    private final Map<String, Callback> callbacks = new HashMap<>();
    private final Map<String, PaymentMethod> pendingMethods = new HashMap<>();
    private final Map<String, String> actions = new HashMap<>();
    private final Map<String, PaymentTransaction> transactions = new HashMap<>();
    private PaymentTransaction pendingCashIn;
    private PaymentTransaction pendingCashOut;

    public synchronized void trackMethodRequest(String id, PaymentMethod method, Callback callback) {
        callbacks.put(id, callback);
        pendingMethods.put(id, method);
    }

    public synchronized void trackActionRequest(String id, String action, Callback callback) {
        callbacks.put(id, callback);
        if (action != null) {
            actions.put(id, action);
        }
    }

    /** A payment sent, or a cash-in (type 100) sent ahead of one, which stays pending. */
    public synchronized void trackTransaction(String id, PaymentTransaction transaction, Callback callback) {
        transactions.put(id, transaction);
        if (transaction.type == 100) {
            pendingCashIn = transaction;
        }
        if (callback != null) {
            callbacks.put(id, callback);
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

    public synchronized PaymentTransaction getPendingCashIn() {
        return pendingCashIn;
    }

    public synchronized PaymentTransaction getPendingCashOut() {
        return pendingCashOut;
    }

    /** The cash-in or cash-out stays pending until its transaction reaches a final status. */
    public synchronized void updatePendingTransaction(String transactionId, PaymentTransaction transaction, Callback callback) {
        boolean done = transaction.isFinal();
        if (transaction == pendingCashIn && done) {
            pendingCashIn = null;
        } else if (transaction == pendingCashOut && done) {
            pendingCashOut = null;
        }
    }

    public interface Callback {
        void onSuccess(PaymentResult result);

        void onError(PaymentError error);

        void onFailure(PaymentError error);
    }
}
