package com.lanvedor.payments;

/**
 * Completion action for updateMethods in CashOutIqHandler. It reports success with a new
 * SimplePaymentResult.
 */
final class CashOutCallbackRunnable implements Runnable {
    private final RequestCoordinator.Callback callback;

    CashOutCallbackRunnable( RequestCoordinator.Callback callback ) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onSuccess( new SimplePaymentResult() );
    }
}
