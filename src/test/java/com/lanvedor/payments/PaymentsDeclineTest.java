/*
 * Tests declining a payment request this user received. The local ChatServer relays the request
 * and the test waits until it is stored. It then opens the chat with the requester and taps its
 * last row to reach PaymentActivity, where it presses decline. The first test checks the server's
 * state, the stored status and the notice the requester receives. The second relays the same ids
 * again, addressed to another recipient, before the decline, then checks that the refusal keeps
 * the screen open with an error.
 */
package com.lanvedor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.Conversation;
import com.lanvedor.AppTestBase;
import com.lanvedor.R;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.data.payments.PaymentTransaction;
import com.lanvedor.data.payments.PaymentTransactionStore;
import com.lanvedor.payments.ui.PaymentActivity;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** A payment request another user made of this one, declined from the payment screen its chat row opens. */
public class PaymentsDeclineTest extends AppTestBase {
    private static final String REQUESTER = "200@s.lanvedor.net";
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
    }

    /** The request relayed by the stand-in, then the payment screen that a tap on its chat row opens. */
    private PaymentActivity openReceivedRequest(String transactionId) throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // The request's message id is "req-" + transactionId, so for "tx-1" the store is looked up
        // with the pair ("req-tx-1", "tx-1").
        server.relayPaymentRequest(REQUESTER, "100@s.lanvedor.net", "req-" + transactionId, transactionId, "12.50", "USD", "dinner");
        BizSearchScreenTest.await("the stored request", () -> PaymentTransactionStore.getInstance().getTransaction("req-" + transactionId, transactionId) != null);
        return tapLastRow(REQUESTER);
    }

    /** The payment screen that a tap on the last row of the chat with the requester opens. */
    static PaymentActivity tapLastRow(String requester) {
        Conversation chat = Robolectric.buildActivity(Conversation.class,
                new Intent(RuntimeEnvironment.getApplication(), Conversation.class).putExtra("jid", requester)).setup().get();
        // The last row is taken as the request's row, so nothing newer may be in the chat; the row
        // index is passed as both position and id.
        int row = chat.listView.getCount() - 1;
        chat.listView.performItemClick(null, row, row);
        return Robolectric.buildActivity(PaymentActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aReceivedRequestIsDeclinedThroughThePaymentsService() throws Exception {
        PaymentActivity screen = openReceivedRequest("tx-1");
        // The screen is filled from the stored request, so the amount shows as "12.50", exactly as
        // relayed.
        assertEquals("12.50", screen.paymentView.amountInput.getText().toString());
        View decline = screen.findViewById(R.id.payment_decline_request);
        assertEquals(View.VISIBLE, decline.getVisibility());
        decline.performClick();

        // The screen finishing is taken as the sign that the decline completed; only then are the
        // server and store checked.
        BizSearchScreenTest.await("the declined request", screen::isFinishing);
        assertEquals("declined", server.paymentRequestState("tx-1"));
        PaymentTransaction request = PaymentTransactionStore.getInstance().getTransaction("req-tx-1", "tx-1");
        // After the decline the stored status must be 18, read under the same key pair the request
        // was saved with.
        assertEquals(18, request.status);
        // the requester is told which request was declined
        try (com.lanvedor.messaging.MessagingConnectionTest.PeerClient requester = new com.lanvedor.messaging.MessagingConnectionTest.PeerClient(server.getPort(), REQUESTER)) {
            // The requester connects as its own PeerClient and waits for the next message, whose
            // decline child must name request "req-tx-1" and the requester as target.
            com.lanvedor.protocol.ProtocolNode told = requester.next("message").getChild("decline");
            assertEquals("req-tx-1", told.getAttribute("message-id", null));
            assertEquals(REQUESTER, told.getAttribute("target", null));
        }
    }

    @Test
    public void aDeclineTheServiceDoesNotAcceptLeavesTheRequestPending() throws Exception {
        PaymentActivity screen = openReceivedRequest("tx-2");
        // the requester cancelled it meanwhile, so the service no longer takes a decline
        server.relayPaymentRequest(REQUESTER, "300@s.lanvedor.net", "req-tx-2", "tx-2", "12.50", "USD", "dinner");
        // The service refuses this decline because of the second relay.
        screen.findViewById(R.id.payment_decline_request).performClick();

        TextView error = (TextView) screen.findViewById(R.id.payments_send_payment_error_text);
        // The error text may appear later, so the test waits for it to become visible before
        // reading it.
        BizSearchScreenTest.await("the refused decline", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("The request was not declined", error.getText().toString());
        // A refused decline must keep the screen open with the button enabled for another try, and
        // leave the stored status at 0.
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.payment_decline_request).isEnabled());
        assertEquals(0, PaymentTransactionStore.getInstance().getTransaction("req-tx-2", "tx-2").status);
    }
}
