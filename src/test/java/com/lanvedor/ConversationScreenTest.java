/*
 * Exercises the Conversation screen end to end: listing stored messages, call rows, sending
 * through a local ChatServer with read receipts, group sender names, the open-time log, the
 * composer's send rules, replies, search and blocking from the spam banner. Tests store messages
 * in MessageStore, start the activity through start() so the @After hook can destroy it, then idle
 * the main looper before reading list rows. signIn and drain are public static so other test
 * classes can sign the app in against a ChatServer and wait out handler work.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.Contact;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.BusinessProfileStore;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.ProtocolWriter;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConversationScreenTest extends AppTestBase {
    /**
     * The default chat for most tests; a message stored for any other jid must not show up in its
     * list.
     */
    private final Jid jid = JidFactory.getInstance().fromString("15550001111@s.lanvedor.net");
    /**
     * Every controller built through start() is kept here so closeScreens can destroy it after the
     * test, pass or fail.
     */
    private final List<ActivityController<Conversation>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<Conversation> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private Conversation start(Intent intent) {
        // setup() runs create, start and resume, but posted work is left for the caller to idle.
        ActivityController<Conversation> controller = Robolectric.buildActivity(Conversation.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Stores a text message keyed by jid, direction and id; the time orders it within the chat.
     */
    private static void store(Jid jid, String id, boolean fromMe, long time, String text) {
        FMessageText message = new FMessageText(new ProtocolMessage.MessageKey(jid, fromMe, id), time);
        message.setText(text);
        MessageStore.getInstance().insertMessage(message);
    }

    private Conversation open() {
        Conversation conversation = start(Conversation.createIntent(RuntimeEnvironment.getApplication(), jid));
        layout(conversation);
        return conversation;
    }

    /**
     * Runs the main looper's posted work so loaded messages and layout changes reach the list.
     */
    private static void layout(Conversation conversation) {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the text of each row the list currently has as a child. These are the rows on screen,
     * not every stored message, which is why search tests use it to see what is visible.
     */
    private static List<String> rowTexts(Conversation conversation) {
        ListView list = (ListView) conversation.findViewById(R.id.conversation_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.message_text);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void openingAChatShowsItsStoredMessages() {
        store(jid, "A1", false, 1000, "hello there");
        store(jid, "A2", true, 2000, "hi back");
        // A message for another jid at a time between the two keeps the test honest about
        // filtering by chat.
        store(JidFactory.getInstance().fromString("15550002222@s.lanvedor.net"), "B1", false, 1500, "other chat");

        Conversation conversation = open();

        assertEquals(List.of("hello there", "hi back"), rowTexts(conversation));
    }

    @Test
    public void aStoredCallShowsInItsOwnRow() {
        // A bare ProtocolMessage with type byte 8 is stored, and its row is expected to be
        // labelled "Call".
        MessageStore.getInstance().insertMessage(new ProtocolMessage(new ProtocolMessage.MessageKey(jid, false, "C1"), 1000, (byte) 8));

        Conversation conversation = open();

        TextView label = (TextView) ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(0).findViewById(R.id.media_label);
        assertEquals("Call", label.getText().toString());
    }

    @Test
    public void aSentTextReachesThePeerAndReceivedOnesAreMarkedRead() throws Exception {
        // Port 0 lets the server bind any free port, which is read back with getPort.
        ChatServer server = new ChatServer("127.0.0.1", 0, new HashMap<>()).start();
        MessageTransport transport = MessageTransport.getInstance();
        try (Socket peer = new Socket("127.0.0.1", server.getPort())) {
            // The peer signs in as "200" first; the app is then restarted as "100", so messages
            // between them pass through the server.
            ProtocolReader fromServer = signIn(this, server, peer);
            Jid peerJid = JidFactory.getInstance().fromString("200@" + MessageTransport.SERVER_DOMAIN);
            store(peerJid, "R1", false, 1000, "are you coming?");
            Conversation conversation = start(Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid));
            // Opening the chat marks the stored incoming message read. Stanzas are skipped until
            // the first receipt, which must name R1 with type read.
            ProtocolNode receipt = fromServer.readStanza();
            while (!"receipt".equals(receipt.tag)) {
                receipt = fromServer.readStanza();
            }
            assertEquals("R1", receipt.getAttribute("id", null));
            assertEquals("read", receipt.getAttribute("type", null));

            ((EditText) conversation.findViewById(R.id.entry)).setText("  on my way ");
            conversation.findViewById(R.id.send).performClick();
            layout(conversation);

            assertEquals(List.of("are you coming?", "on my way"), rowTexts(conversation));
            assertEquals("", ((EditText) conversation.findViewById(R.id.entry)).getText().toString());
            ProtocolNode message = fromServer.readStanza();
            // Other stanzas are skipped until the first message, which must come from "100" with
            // the trimmed text as its data.
            while (!"message".equals(message.tag)) {
                message = fromServer.readStanza();
            }
            assertEquals("100@" + MessageTransport.SERVER_DOMAIN, message.getAttribute("from", null));
            assertEquals("on my way", message.getDataString());
        } finally {
            // Logging out and waiting up to 500 × 20 ms for the transport to drop keeps the server
            // from closing under a live connection.
            transport.logout();
            for (int i = 0; i < 500 && transport.connected; i++) {
                Thread.sleep(20);
            }
            server.close();
            // the status updates of this test are done before the next test's app starts
            drain(transport.handler);
            drain(DataConfig.instance.handler);
        }
    }

    /** Signs the peer "200" in at the server, then restarts the app signed in as "100" against it. */
    public static ProtocolReader signIn(AppTestBase test, ChatServer server, Socket peer) throws Exception {
        // A ten-second read timeout makes a missing stanza fail the test instead of blocking
        // forever.
        peer.setSoTimeout(10000);
        new ProtocolWriter(peer.getOutputStream()).write(new ProtocolNode("auth", new ProtocolAttribute[]{new ProtocolAttribute("user", "200@" + MessageTransport.SERVER_DOMAIN)}));
        ProtocolReader fromServer = new ProtocolReader(peer.getInputStream(), null);
        // The server must answer the peer's auth with "success" before the app is pointed at it.
        assertEquals("success", fromServer.readStanza().tag);
        AppPreferences.getInstance().edit().putString(MessageTransport.HOST_SETTING, "127.0.0.1")
                .putInt(MessageTransport.PORT_SETTING, server.getPort()).putString(MessageTransport.USER_SETTING, "100").commit();
        // The process is ended and AppShell.onCreate is called again so the app starts fresh with
        // the new host, port and user settings.
        test.endProcess();
        ((AppShell) RuntimeEnvironment.getApplication()).onCreate();
        // Waits up to 500 × 20 ms for the login; it does not fail if login never happens, and
        // later reads time out instead.
        for (int i = 0; i < 500 && !MessageTransport.getInstance().loggedIn; i++) {
            Thread.sleep(20);
        }
        // The reader is returned so the caller can read what the server relays to the peer.
        return fromServer;
    }

    public static void drain(Handler handler) throws InterruptedException {
        // A latch posted last on the handler opens only after everything queued before it has run;
        // the assert fails if that takes over 30 seconds.
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void aGroupRowNamesItsSenderAndFollowsContactChanges() {
        Jid group = JidFactory.getInstance().fromString("15550009999-1600000000@g.us");
        Jid sender = JidFactory.getInstance().fromString("15550003333@s.lanvedor.net");
        // The chat is opened before the message is stored, so the row comes from the live update,
        // not the first load.
        Conversation conversation = start(Conversation.createIntent(RuntimeEnvironment.getApplication(), group));
        FMessageText message = new FMessageText(new ProtocolMessage.MessageKey(group, false, "G1"), 1000);
        message.setText("hi all");
        message.setRemoteResource(sender);
        MessageStore.getInstance().insertMessage(message);
        layout(conversation);
        TextView name = (TextView) ((ListView) conversation.findViewById(R.id.conversation_list)).getChildAt(0).findViewById(R.id.name_in_group);
        // With no contact stored, the sender's name falls back to its raw jid string.
        assertEquals(sender.rawString, name.getText().toString());

        Contact dana = new Contact(sender);
        dana.name = "Dana";
        BusinessProfileStore.getInstance().applySync(Collections.singletonList(dana), false);
        // Syncing the contact and then notifying the change makes the existing row show "Dana"
        // once the looper idles.
        ContactChangeNotifier.instance.notifyContactChanged(sender);
        layout(conversation);

        assertEquals("Dana", name.getText().toString());
    }

    @Test
    public void openingFromTheListLogsHowLongItTook() {
        // "start_t" is set 40 ms in the past to stand for the time the chat list tapped the row.
        Intent intent = Conversation.createIntent(RuntimeEnvironment.getApplication(), jid).putExtra("start_t", SystemClock.uptimeMillis() - 40);
        Conversation conversation = start(intent);
        ShadowLooper.idleMainLooper();

        // Opening logs one duration line for event 3 and removes the extra, so a later recreation
        // does not log again.
        assertTrue(ShadowLog.getLogsForTag("lanvedor").stream().anyMatch(item -> item.msg.startsWith("perf/duration event:3 ms:")));
        assertFalse(conversation.getIntent().hasExtra("start_t"));
    }

    @Test
    public void anEmptyComposerSendsNothing() {
        Conversation conversation = open();
        ((EditText) conversation.findViewById(R.id.entry)).setText("   ");
        conversation.findViewById(R.id.send).performClick();
        assertTrue(MessageStore.getInstance().getPendingOutgoingMessages(0).isEmpty());
    }

    @Test
    public void aReplySendsTheQuotedMessageWithTheText() {
        store(jid, "Q1", false, 1000, "lunch?");
        ProtocolMessage quoted = MessageStore.getInstance().getMessages(jid).get(0);
        // A quote put in the static quotedMessages map for this jid before the chat opens is
        // attached to the next sent message.
        Conversation.quotedMessages.put(jid, quoted);
        Conversation conversation = open();

        ((EditText) conversation.findViewById(R.id.entry)).setText("yes");
        conversation.findViewById(R.id.send).performClick();
        layout(conversation);

        // Index 1 is the sent message, after the quoted Q1 at index 0, and it must hold that same
        // quoted instance.
        ProtocolMessage sent = conversation.adapter.messages.get(1);
        assertEquals("yes", sent.getText());
        assertSame(quoted, sent.quoted);
    }

    @Test
    public void ctrlEnterSendsAndPlainEnterDoesNot() {
        Conversation conversation = open();
        EditText composer = (EditText) conversation.findViewById(R.id.entry);
        composer.setText("line");
        // A plain Enter release does not send.
        composer.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
        assertTrue(MessageStore.getInstance().getPendingOutgoingMessages(0).isEmpty());

        // Enter with Ctrl held sends; both the down and the up events are dispatched.
        composer.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));
        composer.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, KeyEvent.META_CTRL_ON));
        assertEquals("line", MessageStore.getInstance().getPendingOutgoingMessages(0).get(0).getText());
    }

    @Test
    public void searchJumpsToTheMatchingMessage() {
        // The needle is the oldest of 41 messages, so the list opens at the newest end and the
        // needle starts off screen, as the next assert checks.
        store(jid, "N0", false, 10, "the needle is here");
        for (int i = 1; i <= 40; i++) {
            store(jid, "H" + i, i % 2 == 0, 10 + i, "hay " + i);
        }
        Conversation conversation = open();
        assertFalse(rowTexts(conversation).contains("the needle is here"));

        conversation.openSearch();
        layout(conversation);
        ((EditText) conversation.findViewById(R.id.search_src_text)).setText("NEEDLE");
        conversation.findViewById(R.id.search_submit).performClick();
        layout(conversation);
        assertTrue(rowTexts(conversation).contains("the needle is here"));
        // After the jump the list is away from the bottom, so the scroll-to-bottom button shows,
        // and clicking it brings the newest rows back.
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.scroll_bottom).getVisibility());

        conversation.findViewById(R.id.scroll_bottom).performClick();
        layout(conversation);
        assertFalse(rowTexts(conversation).contains("the needle is here"));
    }

    @Test
    public void blockingFromTheBannerBlocksTheSender() throws Exception {
        // An incoming message in a chat that is not a contact makes the spam banner show.
        store(jid, "S1", false, 1000, "buy now");
        Conversation conversation = open();
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.spam_banner).getVisibility());

        conversation.findViewById(R.id.block_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Blocking completes off the main thread, so the test polls for up to 50 × 50 ms, then
        // waits a little more and idles to pick up the posted UI update.
        for (int i = 0; i < 50 && !BlockListManager.getInstance().isBlocked(jid); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();

        assertTrue(BlockListManager.getInstance().isBlocked(jid));
        // the banner stays, its button now unblocking
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.spam_banner).getVisibility());
        // The same button now carries the unblock label.
        assertEquals(conversation.getString(R.string.unblock), ((android.widget.TextView) conversation.findViewById(R.id.block_btn)).getText().toString());
    }
}
