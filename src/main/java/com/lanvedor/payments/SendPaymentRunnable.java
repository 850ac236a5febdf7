/*
 * Tells the chat store, through the given ContentResolver, that the chat with the message's remote
 * jid has changed. sendPayment queues this on the background executor after storing the payment
 * message, and a null remote jid fails checkNotNull.
 */
package com.lanvedor.payments;

import android.content.ContentResolver;

import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Checks;

final class SendPaymentRunnable implements Runnable {
    private final PaymentsActionManager manager;
    private final ContentResolver resolver;
    private final ProtocolMessage request;

    SendPaymentRunnable(PaymentsActionManager paymentsActionManager1, ContentResolver contentResolver, ProtocolMessage protocolMessage) {
        manager = paymentsActionManager1;
        resolver = contentResolver;
        request = protocolMessage;
    }

    @Override
    public final void run() {
        manager.threadStore.notifyChatChanged(resolver, Checks.checkNotNull(request.key.remoteJid));
    }
}
