package com.lanvedor.payments;

/**
 * Holds one ContactManager.DeclineFlow flow reference and nothing more.
 */
public final class PaymentFlowHolder {
    public final ContactManager.DeclineFlow flow;

    PaymentFlowHolder( ContactManager.DeclineFlow flow ) {
        this.flow = flow;
    }
}
