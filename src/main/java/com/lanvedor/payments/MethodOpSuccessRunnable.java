/*
 * Wraps a payment-method list in a PaymentMethodsResult and hands it to one request callback.
 * PaymentsMessageHandler.onPaymentMethodOpSuccess builds it only when a callback was found for the
 * request id. It then either gives it to the payment store with the methods, or runs it directly
 * after queueing a deletion.
 */
package com.lanvedor.payments;

import com.lanvedor.data.payments.PaymentMethod;
import com.lanvedor.util.Log;

import java.util.List;

final class MethodOpSuccessRunnable
        implements Runnable {
    private final PaymentsMessageHandler handler;
    private final RequestCoordinator.Callback list;
    private final int op;
    private final List<PaymentMethod> methods;

    MethodOpSuccessRunnable(PaymentsMessageHandler handler, List<PaymentMethod> methods, int op, RequestCoordinator.Callback callback) {
        this.handler = handler;
        this.methods = methods;
        this.op = op;
        this.list = callback;
    }

    @Override
    public final void run() {
        PaymentsMessageHandler messageHandler = this.handler;
        List methodList = this.methods;
        int opCode = this.op;
        RequestCoordinator.Callback callback = this.list;
        PaymentMethodsResult result = new PaymentMethodsResult();
        result.methods = methodList;
        Log.i("PAY: PaymentsMessageHandler onPaymentMethodOpSuccess: success; got op: " + opCode + " methods: " + methodList + " and found callback: " + callback);
        // The callback is not called on the current thread; it is posted through the handler's
        // chatCallbacks with the finished result.
        messageHandler.chatCallbacks.post(() -> callback.onSuccess(result));
    }
}
