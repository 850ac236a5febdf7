/*
 * Tests the notice shown in a chat when the chat server reports that a contact changed number. A
 * local ChatServer and a peer socket let ConversationScreenTest.signIn log the transport in.
 * openNotice opens the old number's chat, makes the server send the change, waits for the notice
 * row, taps it and returns the dialog that appears, and each test presses one of its buttons.
 * Teardown destroys the screen, logs out and waits for the connection to drop, closes both
 * sockets, then drains the transport and data handlers so no queued work reaches the next test.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.data.DataConfig;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.util.Collections;

/** A contact's move to a new number, told by the chat server, becomes a notice in their chat that offers the new number. */
public class ConversationChangeNumberTest extends AppTestBase {
    /**
     * Numbers 300 and 301 on the server domain; the notice shows them as +300 and +301.
     */
    private static final String OLD = "300@" + MessageTransport.SERVER_DOMAIN;
    private static final String NEW = "301@" + MessageTransport.SERVER_DOMAIN;
    private ChatServer server;
    private MessageTransport transport;
    private Socket peer;
    private ActivityController<Conversation> screen;

    @Before
    public void signIn() throws Exception {
        // Port 0 lets the server take a free port, which getPort reads back for the peer socket.
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        peer = new Socket("127.0.0.1", server.getPort());
        ConversationScreenTest.signIn(this, server, peer);
        transport = MessageTransport.getInstance();
        // Every test below needs a logged-in transport, so setup fails early otherwise.
        assertTrue(transport.loggedIn);
    }

    @After
    public void stop() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Logout is not immediate. The loop waits up to 500 × 20 ms = 10 s for connected to clear
        // before the sockets close.
        transport.logout();
        for (int i = 0; i < 500 && transport.connected; i++) {
            Thread.sleep(20);
        }
        peer.close();
        server.close();
        ConversationScreenTest.drain(transport.handler);
        ConversationScreenTest.drain(DataConfig.instance.handler);
    }

    /** Opens the old number's chat, has the server tell of the move, and taps the notice. */
    private AlertDialog openNotice() throws Exception {
        Jid old = JidFactory.getInstance().fromString(OLD);
        // The controller is kept so stop() can pause, stop and destroy the screen.
        screen = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), old)).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.conversation_list);
        // The change arrives through the transport on another thread. The loop polls for up to 10
        // s, idling the main looper so the row is added.
        server.changeNumber(OLD, NEW);
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The chat holds no messages, so the notice is the only row, at position 0.
        View row = list.getChildAt(0);
        assertEquals("+300 changed their number to +301. Tap to message or add the new number.", ((TextView) row.findViewById(R.id.message_text)).getText().toString());
        list.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theNoticeOffersTheChatWithTheNewNumber() throws Exception {
        AlertDialog dialog = openNotice();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent chat = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), chat.getComponent().getClassName());
        // The positive button opens the chat of the new number, passed as its full jid string.
        assertEquals(NEW, chat.getStringExtra("jid"));
    }

    @Test
    public void theOtherButtonAddsTheNewNumberToThePhoneBook() throws Exception {
        AlertDialog dialog = openNotice();
        // The negative button is labelled with the add-new-number string.
        assertEquals(screen.get().getString(R.string.change_number_add_new), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent add = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        // The insert-or-edit intent carries the new number with a leading plus, ready to save in
        // the phone book.
        assertEquals("+301", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}
