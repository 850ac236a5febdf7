/*
 * Tests that a payment status notification, dispatched through the transport's message listeners,
 * reaches the payments handler and updates the stored transaction. The test waits for the handler
 * instance and inserts the payment message the update refers to. It then dispatches a notification
 * carrying a completed transaction and polls the transaction store for the result.
 */
package com.lanvedor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.AppTestBase;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.data.payments.PaymentTransactionStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.StanzaKey;

import org.junit.Test;

/** A payment status push reaches the payments handler that the start registered. */
public class PaymentsPushTest extends AppTestBase {
    @Test
    public void aStatusPushUpdatesTheStoredPaymentMessage() throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        // Polls up to 5 s for the handler instance registered by the app start; on timeout it
        // carries on, and the later checks report the failure.
        while (PaymentsXmppMessageHandler.instance == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        Jid chat = JidFactory.getInstance().fromString("15550001111@s.lanvedor.net");
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(chat, true, "pay-1");
        // The payment message "pay-1" in this chat is stored before the update that refers to it.
        MessageStore.getInstance().insertMessage(new ProtocolMessage(key, 1000L));
        PaymentTransaction update = new PaymentTransaction("t-1", "pay-1", chat, true, 1);
        // The update marks transaction "t-1" complete with timestamp 2000, later than the
        // message's 1000.
        update.setStatus(PaymentTransaction.STATUS_COMPLETE, 2000L);

        // dispatch must return true for a notification stanza from the chat, id "n-1", built
        // around the update.
        assertTrue(MessageTransport.getInstance().messageListeners.dispatch(
                MessageFactory.paymentTransaction(new StanzaKey("notification", chat.rawString, "n-1", null), update)));

        deadline = System.currentTimeMillis() + 5000;
        PaymentTransactionStore transactions = PaymentTransactionStore.getInstance();
        // The store is polled because the test does not assume the update is stored by the time
        // dispatch returns; lookups take the message id first, then the transaction id.
        while (transactions.getTransaction("pay-1", "t-1") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(PaymentTransaction.STATUS_COMPLETE, transactions.getTransaction("pay-1", "t-1").status);
    }
}
