/*
 * Holds the PaymentsActionManager singleton, fetched once at construction.
 */
package com.lanvedor.payments;

public final class PaymentsComponents {
    public final PaymentsActionManager actionManager;

    public PaymentsComponents() {
        this.actionManager = PaymentsActionManager.getInstance();
    }
}
