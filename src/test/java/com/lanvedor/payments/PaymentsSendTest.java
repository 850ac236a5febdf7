/*
 * Checks that a payment send fails with code 7 when no payment method is set up. A chat server is
 * started on a local port and the app is started against it. The payments action manager is then
 * asked to send 5.00, with the note "lunch", for a text message keyed to contact 200. The after
 * hook logs out and closes that server.
 */
package com.lanvedor.payments;

import static org.junit.Assert.assertEquals;

import com.lanvedor.AppTestBase;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.Collections;

/** Sending money with no payment method set up. */
public class PaymentsSendTest extends AppTestBase {
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
    }

    @Test
    public void aSendWithNoPaymentMethodGivesCode7() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then hands to the app start on
        // the next line.
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        FMessageText payment = new FMessageText(new ProtocolMessage.MessageKey(
                JidFactory.getInstance().fromString("200@" + MessageTransport.SERVER_DOMAIN), true, "pay-2"), 1000L);

        PaymentsActionManager.SourceSelection selection = PaymentsActionManager.getInstance()
                .sendPayment(payment, new PaymentAmount(new BigDecimal("5.00")), null, null, "lunch");
        assertEquals(7, selection.code);
    }
}
