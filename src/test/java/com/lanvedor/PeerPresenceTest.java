/*
 * Connects a second client to the test server and checks that what it announces about itself
 * appears on screen. open and title share the chat field: open stores the controller so
 * closeScreens can tear it down after each test. title drains the main looper before reading,
 * which lets it serve as the condition of an await poll. Each test keeps the peer connection open
 * only for the sends and waits it needs.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessagingConnectionTest;
import com.lanvedor.messaging.PeerChatTestBase;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * What other clients tell of themselves through the chat-server stand-in: a new sender's push name
 * names its chat in the chat list and the chat's title; another client's chat states and last seen
 * reach the chat's title.
 */
public class PeerPresenceTest extends PeerChatTestBase {
    private ActivityController<Conversation> chat;

    @After
    public void closeScreens() throws Exception {
        // chat stays null in a test that never calls open, so it is only torn down when set.
        if (chat != null) {
            chat.pause().stop().destroy();
        }
        new HomeChatListTest().closeHome();
    }

    private Conversation open(Jid jid) {
        // The controller is kept in the field so closeScreens can destroy it. Idling lets queued
        // start-up work finish before the caller reads the screen.
        chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), jid)).setup().visible();
        ShadowLooper.idleMainLooper();
        return chat.get();
    }

    /**
     * Reads a TextView from the chat's action bar custom view by id. Idling first means a change
     * posted to the main thread shows up on the next poll.
     */
    private static String title(Conversation conversation, int id) throws Exception {
        ShadowLooper.idleMainLooper();
        return ((TextView) conversation.getSupportActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    @Test
    public void aNewSendersPushNameNamesItsChatInTheListAndTheTitle() throws Exception {
        Jid stranger = JidFactory.getInstance().fromString("310@s.lanvedor.net");
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), stranger.rawString)) {
            // The notify attribute carries the push name that the list row and the chat title are
            // later expected to show.
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", "100@s.lanvedor.net"),
                    new ProtocolAttribute("id", "N1"), new ProtocolAttribute("type", "text"), new ProtocolAttribute("notify", "Zed Quill")}, "hello from Zed"));
            // The wait ends once the message is stored under the stranger's jid and id N1, so the
            // home list opens only after the chat exists.
            MessagingConnectionTest.await("the message stored", () -> MessageStore.getInstance().getMessage(new ProtocolMessage.MessageKey(stranger, false, "N1")) != null);
        }
        ListView list = HomeChatListTest.chats(HomeChatListTest.openHome()).listView;
        assertEquals("Zed Quill", ((TextView) HomeChatListTest.row(list, stranger).findViewById(R.id.conversations_row_contact_name)).getText().toString());
        assertEquals("Zed Quill", title(open(stranger), R.id.conversation_contact_name));
    }

    @Test
    public void anotherClientsTypingAndLastSeenReachTheChatsTitle() throws Exception {
        Conversation conversation = open(peerJid);
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), peerJid.rawString)) {
            // Each chat state is sent and then awaited in turn: composing must show "typing…" and
            // recording must show "recording audio…".
            peer.send("chatstate", new ProtocolNode("composing", null), "to", "100@s.lanvedor.net");
            MessagingConnectionTest.await("typing", () -> "typing…".equals(title(conversation, R.id.conversation_contact_status)));
            peer.send("chatstate", new ProtocolNode("recording", null), "to", "100@s.lanvedor.net");
            MessagingConnectionTest.await("recording", () -> "recording audio…".equals(title(conversation, R.id.conversation_contact_status)));
            // paused is not waited on by itself. The unavailable presence that follows must
            // replace the status with a last-seen line, and only its fixed prefix is checked
            // because the time varies.
            peer.send("chatstate", new ProtocolNode("paused", null), "to", "100@s.lanvedor.net");
            peer.send("presence", null, "type", "unavailable");
            MessagingConnectionTest.await("last seen", () -> title(conversation, R.id.conversation_contact_status).startsWith("last seen today at "));
        }
    }
}
