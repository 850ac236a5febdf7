package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.data.payments.PaymentTransaction;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, by request id, what each payment request sent by PaymentsActionManager was for, so the
 * reply reaches its caller, and the transactions in progress.
 */
public final class RequestCoordinator {
    public static final RequestCoordinator instance = new RequestCoordinator();

    private final Map<String, Callback> callbacks = new HashMap<>();
    private final Map<String, PaymentTransaction> transactions = new HashMap<>();
    private PaymentTransaction pendingCashIn;

    public synchronized void trackMethodRequest(String id, PaymentMethod method, Callback callback) {
        callbacks.put(id, callback);
    }

    public synchronized void trackActionRequest(String id, String action, Callback callback) {
        callbacks.put(id, callback);
    }

    public synchronized void trackTransaction(String id, PaymentTransaction transaction, Callback callback) {
        transactions.put(id, transaction);
        if (callback != null) {
            callbacks.put(id, callback);
        }
    }

    public synchronized PaymentTransaction getPendingCashIn() {
        return pendingCashIn;
    }

    public interface Callback {
        void onSuccess(PaymentResult result);

        void onError(PaymentError error);

        void onFailure(PaymentError error);
    }
}
