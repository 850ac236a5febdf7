package com.lanvedor.payments;

/**
 * Completion action for updateMethods in CashInIqHandler. It reports success with a new
 * SimplePaymentResult.
 */
final class CashInCallbackRunnable implements Runnable {
    private final RequestCoordinator.Callback callback;

    CashInCallbackRunnable( RequestCoordinator.Callback callback ) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onSuccess( new SimplePaymentResult() );
    }
}
