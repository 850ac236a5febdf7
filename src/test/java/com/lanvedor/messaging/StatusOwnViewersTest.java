/*
 * Before each test, sets up an own status that one viewer has read. The app logs in to ChatServer
 * and a paired browser relays the status text into the status chat. The peer receives it from
 * status@broadcast with ME as participant, and the test waits for the peer's read receipt to reach
 * the receipt cache. openMyStatus opens the home screen's status tab, taps My status and builds
 * the playback activity from the started intent. The tests check the viewer panel, delete,
 * forward, and that only read receipts count as views with the latest first.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.AppTestBase;
import com.lanvedor.ContactPicker;
import com.lanvedor.HomeActivity;
import com.lanvedor.R;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.statusplayback.StatusPlaybackActivity;
import com.lanvedor.statusplayback.StatusViewsPanel;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.stub.WebBrowserClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The user's own status: posted from the paired browser into the status chat, it reaches the other
 * users through the chat-server stand-in; their read receipts come back, and the status tab's
 * "My status" row plays it with its viewers, delete and forward (StatusContentView).
 */
public class StatusOwnViewersTest extends AppTestBase {
    static final String STATUS = "status@broadcast";
    /**
     * Started per test in postOwnStatus and closed in stop.
     */
    ChatServer server;
    MessageTransport transport;
    // a new id each test: the receipts cache (MessageQueue) outlives a test's app
    final String id = "S" + System.nanoTime();
    /**
     * The own status's key: the status jid, fromMe true and the per-test id.
     */
    final ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(JidFactory.STATUS_JID, true, id);

    @Before
    public void postOwnStatus() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        transport = MessagingConnectionTest.startAppWithServer(server.getPort());
        MessagingConnectionTest.await("login", () -> transport.loggedIn);
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER);
             WebBrowserClient browser = new WebBrowserClient("127.0.0.1", server.getPort(), WebClientHandlerTest.WEB, MessagingConnectionTest.ME, "b1")) {
            // Pairing and login come first; relay then posts the status through the browser
            // session.
            ConversationNotSpamWebTest.pairAndLogIn(browser);

            browser.relay(STATUS, id, "my news");

            ProtocolNode status = peer.next("message");
            assertEquals(STATUS, status.getAttribute("from", null));
            assertEquals(MessagingConnectionTest.ME, status.getAttribute("participant", null));
            assertEquals("my news", status.getDataString());
            // The peer's read receipt names the status chat as to and ME as the status's author in
            // participant.
            peer.send("receipt", "to", STATUS, "id", id, "participant", MessagingConnectionTest.ME, "type", "read");
            // The receipt counts as a view once the cache holds a read time for it.
            MessagingConnectionTest.await("the viewer's receipt", () -> MessageQueueHolder.viewers(key) == 1);
        }
    }

    @After
    public void stop() throws Exception {
        transport.logout();
        MessagingConnectionTest.await("logout", () -> !transport.connected);
        server.close();
        MessagingConnectionTest.drain(transport.handler);
        // Both handlers are drained so this test's status updates are done before the next app
        // start.
        MessagingConnectionTest.drain(DataConfig.instance.handler);
    }

    /** Opens the status tab and taps its first row, "My status". */
    static StatusPlaybackActivity openMyStatus() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        ListView list = home.findViewById(R.id.status_list);
        assertEquals(home.getString(R.string.my_status), list.getItemAtPosition(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click starts playback through an intent; the shadow hands that intent back so the
        // activity can be built from it here.
        Intent started = shadowOf(home).getNextStartedActivity();
        StatusPlaybackActivity playback = Robolectric.buildActivity(StatusPlaybackActivity.class, started).setup().get();
        // Runs the playback's queued main-thread work before the caller checks its views.
        ShadowLooper.idleMainLooper();
        return playback;
    }

    @Test
    public void myStatusListsItsViewers() {
        StatusPlaybackActivity playback = openMyStatus();

        // One viewer, from the setup's read receipt.
        assertEquals("1", ((TextView) playback.findViewById(R.id.read_receipt_counter)).getText().toString());
        assertEquals("Viewed by 1", ((TextView) playback.findViewById(R.id.status_viewers_title)).getText().toString());
        ListView viewers = playback.findViewById(R.id.status_viewers_list);
        assertEquals(1, viewers.getCount());
        assertEquals(View.GONE, playback.findViewById(R.id.status_viewers_empty).getVisibility());
        assertEquals(View.VISIBLE, playback.findViewById(R.id.info).getVisibility());
    }

    @Test
    public void deleteRemovesTheStatusAndClosesThePlayback() {
        StatusPlaybackActivity playback = openMyStatus();

        playback.findViewById(R.id.delete).performClick();
        // Idling the main looper after the click lets the delete's posted work finish before the
        // store and the finishing state are checked.
        ShadowLooper.idleMainLooper();

        assertNull(MessageStore.getInstance().getMessage(key));
        assertTrue(playback.isFinishing());
    }

    @Test
    public void forwardPicksAChatForTheStatus() {
        StatusPlaybackActivity playback = openMyStatus();

        playback.findViewById(R.id.forward).performClick();

        Intent picker = shadowOf(playback).getNextStartedActivity();
        assertNotNull(picker);
        assertEquals(ContactPicker.class.getName(), picker.getComponent().getClassName());
        // The picker receives the status's id and chat through forward_id and forward_jid.
        assertEquals(id, picker.getStringExtra("forward_id"));
        assertEquals(STATUS, picker.getStringExtra("forward_jid"));
    }

    @Test
    public void onlyReadReceiptsAreViewsAndTheLatestViewerComesFirst() throws Exception {
        String second = "300@" + MessageTransport.SERVER_DOMAIN;
        try (MessagingConnectionTest.PeerClient viewer = new MessagingConnectionTest.PeerClient(server.getPort(), second)) {
            // delivered only: not a view
            viewer.send("receipt", "to", STATUS, "id", id, "participant", MessagingConnectionTest.ME);
            // The receipt count reaches 2 once this delivery receipt is kept beside the peer's
            // read one, yet the title still reads Viewed by 1.
            MessagingConnectionTest.await("the delivery receipt", () -> com.lanvedor.data.MessageQueue.getInstance().getReceiptState(key).receipts.size() == 2);
            assertEquals("Viewed by 1", ((TextView) openMyStatus().findViewById(R.id.status_viewers_title)).getText().toString());

            // More than a second passes, so the second read comes later than the first; the order
            // check at the end depends on that.
            Thread.sleep(1100);
            viewer.send("receipt", "to", STATUS, "id", id, "participant", MessagingConnectionTest.ME, "type", "read");
            MessagingConnectionTest.await("the second viewer", () -> MessageQueueHolder.viewers(key) == 2);
        }
        ListView viewers = openMyStatus().findViewById(R.id.status_viewers_list);
        assertEquals(2, viewers.getCount());
        // The latest reader, 300, is listed first and the setup's peer second.
        assertEquals(second, ((StatusViewsPanel.ViewerEntry) viewers.getItemAtPosition(0)).jid.rawString);
        assertEquals(MessagingConnectionTest.PEER, ((StatusViewsPanel.ViewerEntry) viewers.getItemAtPosition(1)).jid.rawString);
    }

    /** The viewers the store keeps for an own status: its read receipts. */
    static final class MessageQueueHolder {
        /**
         * Counts the status's receipt entries with a positive timestamp under 13, the value that
         * the read steps in MessagingConnectionTest wait for; a delivery-only entry has no such
         * timestamp and is not counted.
         */
        static int viewers(ProtocolMessage.MessageKey key) {
            int count = 0;
            for (com.lanvedor.data.MessageQueue.Entry entry : com.lanvedor.data.MessageQueue.getInstance().getReceiptState(key).receipts.values()) {
                if (entry.getTimestamp(13) > 0) {
                    count++;
                }
            }
            return count;
        }
    }
}
