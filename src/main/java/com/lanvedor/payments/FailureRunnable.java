/*
 * Reports a request that could not be sent by passing its PaymentError to the task's callback
 * through onError.
 */
package com.lanvedor.payments;

final class FailureRunnable implements Runnable {
    private final PaymentsActionManager.RequestTask task;
    private final PaymentError error;

    FailureRunnable(PaymentsActionManager.RequestTask requestTask, PaymentError paymentError) {
        task = requestTask;
        error = paymentError;
    }

    @Override
    public final void run() {
        task.callback.onError( error );
    }
}
