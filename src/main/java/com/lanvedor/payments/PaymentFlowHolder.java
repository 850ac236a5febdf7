package com.lanvedor.payments;

/**
 * Holds one ContactManager$1 flow reference and nothing more.
 */
public final class PaymentFlowHolder {
    public final ContactManager$1 flow;

    PaymentFlowHolder( ContactManager$1 flow ) {
        this.flow = flow;
    }
}
