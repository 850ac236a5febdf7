/*
 * Posted by onPaymentMethodUpdate when parsing yields at least one method; running it refreshes
 * the handler's server props.
 */
package com.lanvedor.payments;

import com.lanvedor.protocol.ProtocolNode;

final class PaymentMethodUpdateRunnable
        implements Runnable {
    private final PaymentsMessageHandler handler;
    private final ProtocolNode node;

    PaymentMethodUpdateRunnable(PaymentsMessageHandler handler, ProtocolNode node) {
        this.handler = handler;
        this.node = node;
    }

    @Override
    public final void run() {
        this.handler.serverProps.refresh();
    }
}
