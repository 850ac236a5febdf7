/*
 * Applies a server transaction status update carried in a bundle, run on the XMPP handler's
 * background executor. When the transaction names a valid remote jid and a non-empty message id
 * and that message is stored, the message store updates the transaction on it. Every other case
 * goes to updatePaymentInfoWithoutMessage, which updates the transaction store alone. The stanza
 * is acknowledged afterwards in each case.
 */
package com.lanvedor.payments;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.StanzaKey;
import com.lanvedor.util.Log;

import app.common.util.helpers.StorageFormatter;

final class PaymentStatusNotificationRunnable
        implements Runnable {
    private final PaymentsXmppMessageHandler handler;
    private final Bundle bundle;

    PaymentStatusNotificationRunnable(PaymentsXmppMessageHandler handler, Bundle bundle) {
        this.handler = handler;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        PaymentsXmppMessageHandler xmppHandler = this.handler;
        Bundle data = this.bundle;
        StanzaKey stanzaKey = (StanzaKey) data.getParcelable("stanzaKey");
        PaymentTransaction transaction = (PaymentTransaction) data.getParcelable("paymentTransactionInfo");
        Log.i("PaymentsXmppMessageHandler/onPaymentTransactionStatusUpdate");
        if (!StorageFormatter.isInvalidJid(transaction.remoteJid) && !TextUtils.isEmpty(transaction.messageId)) {
            ProtocolMessage.MessageKey messageKey = new ProtocolMessage.MessageKey(transaction.remoteJid, transaction.fromMe, transaction.messageId);
            if (xmppHandler.messageStore.containsMessage(messageKey)) {
                xmppHandler.messageStore.updatePaymentTransaction(messageKey, transaction);
            } else {
                xmppHandler.paymentsMessageHandler.updatePaymentInfoWithoutMessage(transaction);
            }
        } else {
            xmppHandler.paymentsMessageHandler.updatePaymentInfoWithoutMessage(transaction);
        }
        // Acknowledged only after the update call returns, so an exception in either update path
        // leaves the stanza unacknowledged.
        xmppHandler.stanzaHandler.acknowledge(stanzaKey);
    }
}
