/*
 * Drives the chat's payment screen under Robolectric. Each test opens a conversation with contact
 * 200, taps the attach button and the payment item, and builds the PaymentActivity from the intent
 * the chat started. Tests then fill the amount and note fields or tap other controls. They check
 * the error text, whether the screen finishes, what the message store holds for the chat, and
 * which activity a tap starts. Only the code-7 test starts the chat server; the after hook logs
 * out and closes it.
 */
package com.lanvedor.payments.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.payments.PaymentAmount;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.payments.PaymentsManager;
import com.lanvedor.payments.ui.widget.PaymentView;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/** The chat's payment screen: the payment form and what a send or a request does. */
public class PaymentScreenTest extends AppTestBase {
    /**
     * The contact the conversation is opened for, and whose stored messages are checked after a
     * send or a request.
     */
    private static final String CHAT = "200@" + MessageTransport.SERVER_DOMAIN;
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
    }

    /** Opens the chat, then its payment screen from the attach popup's payment item. */
    private static PaymentActivity openPaymentScreen() {
        Conversation chat = Robolectric.buildActivity(Conversation.class,
                new Intent(RuntimeEnvironment.getApplication(), Conversation.class).putExtra("jid", CHAT)).setup().get();
        chat.findViewById(R.id.input_attach_button).performClick();
        // The payment item lives in the attach popup's content view, and the assert checks that
        // picking it closed the popup before the started intent is read.
        chat.attachPopup.getContentView().findViewById(R.id.pickfiletype_payment).performClick();
        assertFalse(chat.attachPopup.isShowing());
        // The payment screen is built from the intent the chat started, so it receives whatever
        // extras the chat put into it.
        return Robolectric.buildActivity(PaymentActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    private static String errorText(PaymentActivity screen) {
        TextView error = (TextView) screen.findViewById(R.id.payments_send_payment_error_text);
        // Returns null while the error view is not visible, so a test can tell a hidden error from
        // an empty one.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void anAmountSentWithNoPaymentMethodIsRefusedWithCode7() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        PaymentActivity screen = openPaymentScreen();
        PaymentView form = screen.paymentView;
        // With nothing set up, the method line names no payment method.
        assertEquals("From no payment method", ((TextView) screen.findViewById(R.id.payment_method_details)).getText().toString());
        form.amountInput.setText("25");
        form.noteInput.setText("lunch");
        screen.findViewById(R.id.send_payment_send).performClick();
        // Runs whatever the tap queued on the main looper, so its result is on screen before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("The payment was not sent (code 7)", errorText(screen));
        // A refused send leaves the screen open and stores no message in the chat.
        assertFalse(screen.isFinishing());
        assertTrue(MessageStore.getInstance().getMessages(JidFactory.getInstance().fromString(CHAT)).isEmpty());
    }

    @Test
    public void aSendWithNoAmountShowsTheLeastAmount() {
        PaymentActivity screen = openPaymentScreen();
        screen.findViewById(R.id.send_payment_send).performClick();
        // The expected text comes from the same currency formatter, applied to a PaymentAmount
        // built from BigDecimal.ONE and 2, so the test does not depend on the locale's number
        // format.
        String least = PaymentsManager.getInstance().getCurrency().formatAmount(AccountInfo.getInstance(), new PaymentAmount(BigDecimal.ONE, 2), true);
        assertEquals("The least you can send is " + least, errorText(screen));
    }

    @Test
    public void theRequestTabAsksTheContactAndStoresTheRequest() {
        PaymentActivity screen = openPaymentScreen();
        PaymentView form = screen.paymentView;
        // Tab 1 is the request tab: selecting it sets the form's mode to 1 and hides the details
        // button.
        form.tabs.getTabAt(1).select();
        assertEquals(1, form.mode);
        assertEquals(View.GONE, screen.findViewById(R.id.expand_details_button).getVisibility());
        form.amountInput.setText("12.5");
        screen.findViewById(R.id.send_payment_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Unlike the refused send, a request closes the screen and stores exactly one outgoing
        // message in the chat.
        assertTrue(screen.isFinishing());
        List<ProtocolMessage> stored = MessageStore.getInstance().getMessages(JidFactory.getInstance().fromString(CHAT));
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).key.fromMe);
    }

    @Test
    public void emojiPickedFromThePopupOrFoundBySearchGoIntoTheNote() {
        PaymentActivity screen = openPaymentScreen();
        PaymentView form = screen.paymentView;
        screen.findViewById(R.id.emoji_picker_btn).performClick();
        android.widget.GridView grid = (android.widget.GridView) screen.findViewById(R.id.emoji_grid);
        grid.performItemClick(null, 0, 0);
        assertEquals(new String(Character.toChars(0x1F600)), form.getPaymentNote());
        screen.findViewById(R.id.emoji_delete_btn).performClick();
        assertEquals("", form.getPaymentNote());

        screen.findViewById(R.id.emoji_search_btn).performClick();
        assertNull(screen.findViewById(R.id.emoji_grid));
        android.widget.EditText search = (android.widget.EditText) screen.findViewById(R.id.emoji_search_field);
        search.setText("smiling cat");
        android.widget.GridView results = (android.widget.GridView) screen.findViewById(R.id.emoji_search_results);
        assertEquals(3, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals(new String(Character.toChars(0x1F638)), form.getPaymentNote());
        assertEquals(View.GONE, screen.findViewById(R.id.emoji_search_container).getVisibility());
    }

    @Test
    public void theNoteCounterShowsOnlyTheLast30CharactersLeft() {
        PaymentActivity screen = openPaymentScreen();
        TextView counter = (TextView) screen.findViewById(R.id.counter);
        StringBuilder note = new StringBuilder();
        // 993 characters keep the counter hidden, and the 994th shows it with 30 left. The limit
        // therefore works out to 994 + 30 = 1024, and the counter appears once 30 or fewer
        // characters remain.
        for (int i = 0; i < 993; i++) {
            note.append('a');
        }
        screen.paymentView.noteInput.setText(note);
        assertEquals(View.GONE, counter.getVisibility());
        screen.paymentView.noteInput.append("b");
        assertEquals(View.VISIBLE, counter.getVisibility());
        assertEquals("30", counter.getText().toString());
    }

    @Test
    public void aTapOnTheContactFirstShowsTheCollapsedDetailsThenOpensTheContact() {
        PaymentActivity screen = openPaymentScreen();
        View methods = screen.findViewById(R.id.payment_method_container);
        assertEquals(View.GONE, methods.getVisibility());
        // The first tap only expands the details and starts no activity; a second tap on the same
        // view opens the contact's info screen.
        screen.findViewById(R.id.payment_contact_container).performClick();
        assertEquals(View.VISIBLE, methods.getVisibility());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.payment_contact_container).performClick();
        Intent contact = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.lanvedor.ContactInfo.class.getName(), contact.getComponent().getClassName());
    }

    @Test
    public void aTapOnThePaymentMethodOpensItsSetupWithTheDebitCardField() {
        PaymentActivity screen = openPaymentScreen();
        // The details are expanded first so that the payment method row is shown before it is
        // tapped.
        screen.findViewById(R.id.expand_details_button).performClick();
        screen.findViewById(R.id.payment_method_container).performClick();
        Intent setup = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentMethodSetupActivity.class.getName(), setup.getComponent().getClassName());

        PaymentMethodSetupActivity setupScreen = Robolectric.buildActivity(PaymentMethodSetupActivity.class, setup).setup().visible().get();
        setupScreen.cardInput.setText("1234");
        // Laying the card field out and drawing it onto a 400 by 100 bitmap runs its drawing code;
        // the assert checks that drawing leaves the typed digits as they were.
        setupScreen.cardInput.layout(0, 0, 400, 100);
        setupScreen.cardInput.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 100, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals("1234", setupScreen.cardInput.getText().toString());
    }
}
