/*
 * End-to-end tests of payment requests against a local ChatServer, with PeerClient acting as the
 * other user over a real connection. The first test makes a request from PaymentActivity's request
 * tab and reads what the payer receives. It checks the requester's chat row, then has the payer
 * decline and waits for the stored status to change. The second test declines a request relayed to
 * this user after a restart. Both tests imitate a new process with forgetMessagesInMemory followed
 * by startAppWithServer, then check that the chat and chats-tab rows are rebuilt from storage.
 */
package com.lanvedor.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.HomeChatListTest;
import com.lanvedor.data.Contacts;
import com.lanvedor.data.MessageRegistry;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentTransactionStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessagingConnectionTest;
import com.lanvedor.payments.ui.PaymentActivity;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/** A request made on the payment screen shows its amount and note in the requester's chat and reaches the payer through the payments stand-in, and the payer's decline marks it declined; all three stay once the app starts again, when a received request can still be declined. */
public class PaymentsRequestTest extends AppTestBase {
    private static final String PAYER = "200@s.lanvedor.net";
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
    }

    @Test
    public void aRequestReachesThePayerAndTheirDeclineShowsHere() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        try (MessagingConnectionTest.PeerClient payer = new MessagingConnectionTest.PeerClient(server.getPort(), PAYER)) {
            PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("extra_jid", PAYER)).setup().get();
            // Tab index 1 switches the screen to a request; amount "12.5" and note "tickets" are
            // then sent with the send button.
            screen.paymentView.tabs.getTabAt(1).select();
            screen.paymentView.amountInput.setText("12.5");
            screen.paymentView.noteInput.setText("tickets");
            screen.findViewById(R.id.send_payment_send).performClick();

            // The note is read from the payer's next message stanza, and the request and
            // transaction ids from the transaction child of the next notification.
            assertEquals("tickets", payer.next("message").getDataString());
            ProtocolNode transaction = payer.next("notification").getChild("transaction");
            String requestId = transaction.getAttribute("message-id", null);
            String transactionId = transaction.getAttribute("id", null);
            // startsWith accepts "12.5" and any trailing zero the formatting adds, such as
            // "12.50".
            assertTrue(transaction.getAttribute("amount", null).startsWith("12.5"));
            // the requester's chat shows the request's amount and note
            ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), JidFactory.getInstance().fromString(PAYER))).setup();
            String shown = ((TextView) ((ListView) chat.get().findViewById(R.id.conversation_list)).getChildAt(0).findViewById(R.id.message_text)).getText().toString();
            // The pattern allows any three-letter currency code, then "12.5" or "12.50", then the
            // note on its own line.
            assertTrue(shown, shown.matches("[A-Z]{3} 12\\.50?\ntickets"));
            chat.pause().stop().destroy();
            // the payer declines it with the payments service, then tells the requester
            payer.send("iq", new ProtocolNode("action", new ProtocolAttribute[]{new ProtocolAttribute("code", "145"), new ProtocolAttribute("transId", transactionId)}),
                    "id", "d1", "type", "set", "xmlns", "w:pay", "to", "s.lanvedor.net");
            // The iq answer is awaited before the decline message is sent, so the service has
            // handled the decline before the requester is told.
            payer.next("iq");
            payer.send("message", new ProtocolNode("decline", new ProtocolAttribute[]{new ProtocolAttribute("message-id", requestId),
                    new ProtocolAttribute("target", "100@s.lanvedor.net")}), "to", "100@s.lanvedor.net", "id", "dec-1", "type", "pay");

            // The true flag keys the request as sent by this user in the chat with the payer,
            // under the request's message id.
            ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(JidFactory.getInstance().fromString(PAYER), true, requestId);
            // Reads go through Contacts and poll until the stored payment status reaches 18;
            // isRequest must still hold after the change.
            BizSearchScreenTest.await("the declined request", () -> Contacts.getInstance().getMessage(key).paymentInfo.status == 18);
            assertTrue(Contacts.getInstance().getMessage(key).paymentInfo.isRequest());
            assertEquals("declined", server.paymentRequestState(transactionId));

            // the app starts again as a new process, with no message or transaction in memory: the row, the chat list and the decline stay
            forgetMessagesInMemory();
            // The same server port is reused, so the restarted app reconnects to the server that
            // holds the declined request.
            BizSearchScreenTest.startAppWithServer(server.getPort());
            chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), key.remoteJid)).setup();
            shown = ((TextView) ((ListView) chat.get().findViewById(R.id.conversation_list)).getChildAt(0).findViewById(R.id.message_text)).getText().toString();
            // After the restart the same pattern must match, now built from storage because the
            // caches were emptied.
            assertTrue(shown, shown.matches("[A-Z]{3} 12\\.50?\ntickets"));
            chat.pause().stop().destroy();
            assertEquals(18, Contacts.getInstance().getMessage(key).paymentInfo.status);
            // The chats tab's preview for this chat must show exactly the same text as the chat
            // row.
            android.view.View row = HomeChatListTest.row((ListView) HomeChatListTest.chats(HomeChatListTest.openHome()).getView().findViewById(android.R.id.list), key.remoteJid);
            assertEquals(shown, ((TextView) row.findViewById(R.id.single_msg_tv)).getText().toString());
            new HomeChatListTest().closeHome();
        }
    }

    @Test
    public void aReceivedRequestCanStillBeDeclinedOnceTheAppStartsAgain() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // The request goes from 300 to this user (100) with ids "req-kayak" and "tx-kayak", so the
        // key below uses false for an incoming message.
        server.relayPaymentRequest("300@s.lanvedor.net", "100@s.lanvedor.net", "req-kayak", "tx-kayak", "27.40", "USD", "kayak hire split");
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(JidFactory.getInstance().fromString("300@s.lanvedor.net"), false, "req-kayak");
        // The wait requires the payment info as well as the message, since the next steps need
        // both.
        BizSearchScreenTest.await("the stored request", () -> MessageStore.getInstance().getMessage(key) != null && MessageStore.getInstance().getMessage(key).paymentInfo != null);

        // a new process: a tap on the request's row opens the payment screen, which still declines it
        forgetMessagesInMemory();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // The last row of the chat with 300 is the request, which opens the payment screen as in
        // the decline test.
        PaymentActivity screen = PaymentsDeclineTest.tapLastRow(key.remoteJid.rawString);
        assertEquals("27.40", screen.paymentView.amountInput.getText().toString());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.payment_decline_request).getVisibility());
        screen.findViewById(R.id.payment_decline_request).performClick();

        // The screen finishing is taken as the sign that the decline completed before the server
        // and store are checked.
        BizSearchScreenTest.await("the declined request", screen::isFinishing);
        assertEquals("declined", server.paymentRequestState("tx-kayak"));
        assertEquals(18, MessageStore.getInstance().getMessage(key).paymentInfo.status);

        // the decline is told in words in the chat and in its preview on the chats tab, now and after a new start
        for (int start = 0; start < 2; start++) {
            if (start == 1) {
                forgetMessagesInMemory();
                BizSearchScreenTest.startAppWithServer(server.getPort());
            }
            ActivityController<Conversation> chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), key.remoteJid)).setup();
            ListView rows = (ListView) chat.get().findViewById(R.id.conversation_list);
            assertEquals(2, rows.getChildCount());
            String told = ((TextView) rows.getChildAt(1).findViewById(R.id.message_text)).getText().toString();
            // The notice combines the currency and the amount, here "USD 27.40".
            assertEquals("You declined the request for USD 27.40", told);
            chat.pause().stop().destroy();
            android.view.View row = HomeChatListTest.row((ListView) HomeChatListTest.chats(HomeChatListTest.openHome()).getView().findViewById(android.R.id.list), key.remoteJid);
            assertEquals(told, ((TextView) row.findViewById(R.id.single_msg_tv)).getText().toString());
            new HomeChatListTest().closeHome();
        }
    }

    /** Empties the message cache and the payments' transactions, as a new process starts with them. */
    private static void forgetMessagesInMemory() throws Exception {
        // Private fields are reached by reflection, so a rename of messageCache, strongCache,
        // messagesByKey or transactions makes getDeclaredField throw NoSuchFieldException.
        Field cacheField = MessageRegistry.class.getDeclaredField("messageCache");
        cacheField.setAccessible(true);
        Object cache = cacheField.get(MessageRegistry.getInstance());
        Field strong = cache.getClass().getDeclaredField("strongCache");
        strong.setAccessible(true);
        ((android.support.v4.util.LruCache<?, ?>) strong.get(cache)).evictAll();
        // Both the LruCache and the messagesByKey map are emptied, so a lookup finds the message
        // in neither and must go to storage.
        Field weak = cache.getClass().getDeclaredField("messagesByKey");
        weak.setAccessible(true);
        ((Map<?, ?>) weak.get(cache)).clear();
        // Transactions sit in their own map in PaymentTransactionStore, cleared too so payment
        // status is also read back from storage.
        Field transactions = PaymentTransactionStore.class.getDeclaredField("transactions");
        transactions.setAccessible(true);
        ((Map<?, ?>) transactions.get(PaymentTransactionStore.getInstance())).clear();
    }
}
