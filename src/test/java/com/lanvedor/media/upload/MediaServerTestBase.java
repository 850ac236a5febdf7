/*
 * Shared setup for media tests. Before each test it starts a MediaServer and a ChatServer on local
 * ports and opens the peer's socket to the chat server. After each test it closes the chat screen,
 * logs the transport out, waits for the connection to drop, closes the socket and both servers,
 * and drains the transport and data handlers. Subclasses sign in with signInWithMedia and open the
 * chat with openChat, which records the controller for teardown. They read the peer's stanzas with
 * next, download uploads with fetch and inspect the chat's last message with stored.
 */
package com.lanvedor.media.upload;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.ConversationScreenTest;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.media.MediaTransferManager;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.stub.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Tests of media messages between this client (user 100) and a peer (user 200) on a socket of its
 * own, through the chat-server and media-server stand-ins.
 */
public abstract class MediaServerTestBase extends AppTestBase {
    protected final Jid peerJid = JidFactory.getInstance().fromString("200@" + MessageTransport.SERVER_DOMAIN);
    protected MediaServer media;
    protected ChatServer chat;
    protected Socket peer;
    protected ActivityController<Conversation> controller;

    @Before
    public void startServers() throws Exception {
        // Port 0 is passed, and later calls read the actual port through getPort, so the tests
        // never hard-code one.
        media = new MediaServer("127.0.0.1", 0).start();
        chat = new ChatServer("127.0.0.1", 0, new HashMap<>()).start();
        // This socket is user 200's own connection, separate from the one the app under test
        // opens.
        peer = new Socket("127.0.0.1", chat.getPort());
    }

    @After
    public void stopServers() throws Exception {
        // controller stays null when a test never opened a chat, so teardown has to check it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        MessageTransport transport = MessageTransport.getInstance();
        transport.logout();
        // Waits up to 500 × 20 ms = 10 s for the connected flag to clear before the servers are
        // closed under it.
        for (int i = 0; i < 500 && transport.connected; i++) {
            Thread.sleep(20);
        }
        peer.close();
        chat.close();
        media.close();
        // The handlers are drained last, after the servers are closed, so that no queued task from
        // this test runs during the next one.
        ConversationScreenTest.drain(transport.handler);
        ConversationScreenTest.drain(DataConfig.instance.handler);
    }

    protected void mediaHosts(String hosts, int port) {
        AppPreferences.getInstance().edit().putString(MediaTransferManager.HOST_SETTING, hosts).putInt(MediaTransferManager.PORT_SETTING, port).commit();
    }

    /** The peer signs in, then the app starts and logs in with the media server's host; what the peer is sent. */
    protected ProtocolReader signInWithMedia() throws Exception {
        ProtocolReader fromServer = ConversationScreenTest.signIn(this, chat, peer);
        // The media host is set only after sign-in, so uploads started afterwards go to this
        // test's MediaServer.
        mediaHosts("127.0.0.1", media.getPort());
        return fromServer;
    }

    protected Conversation openChat() {
        // Keeps the controller so stopServers and receiveAsPeerAndOpenChat can pause, stop and
        // destroy this chat.
        controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
        return controller.get();
    }

    /** The peer sends this client the message node given, as it got it (its "to" is this client). */
    protected void sendAsPeer(ProtocolNode message) throws Exception {
        // Copies id, type, mediatype, url, mimetype, size and duration from the node the peer got
        // and addresses it to user 100, so the client receives its own upload as an incoming
        // message. An attribute the node lacks is passed as the default null from getAttribute.
        new com.lanvedor.protocol.ProtocolWriter(peer.getOutputStream()).write(new ProtocolNode("message", new com.lanvedor.protocol.ProtocolAttribute[]{
                new com.lanvedor.protocol.ProtocolAttribute("to", "100@" + MessageTransport.SERVER_DOMAIN), new com.lanvedor.protocol.ProtocolAttribute("id", message.getAttribute("id", null)),
                new com.lanvedor.protocol.ProtocolAttribute("type", message.getAttribute("type", null)), new com.lanvedor.protocol.ProtocolAttribute("mediatype", message.getAttribute("mediatype", null)),
                new com.lanvedor.protocol.ProtocolAttribute("url", message.getAttribute("url", null)), new com.lanvedor.protocol.ProtocolAttribute("mimetype", message.getAttribute("mimetype", null)),
                new com.lanvedor.protocol.ProtocolAttribute("size", message.getAttribute("size", null)), new com.lanvedor.protocol.ProtocolAttribute("duration", message.getAttribute("duration", null))},
                message.getDataString()));
    }

    /** The peer's copy of a message this client sent comes back to it: the chat, closed meanwhile, opens on it; its list. */
    protected android.widget.ListView receiveAsPeerAndOpenChat(ProtocolNode message) throws Exception {
        // The open chat is destroyed first, so the incoming copy is stored while no chat is
        // showing and the reopened chat then finds it.
        controller.pause().stop().destroy();
        sendAsPeer(message);
        // Polls up to 250 × 20 ms = 5 s until the chat's last stored message is no longer from
        // this client, meaning the peer's copy has been stored.
        for (int i = 0; i < 250 && stored().key.fromMe; i++) {
            Thread.sleep(20);
        }
        android.widget.ListView list = openChat().findViewById(com.lanvedor.R.id.conversation_list);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list;
    }

    protected static ProtocolNode next(ProtocolReader reader, String tag) throws Exception {
        ProtocolNode node = reader.readStanza();
        // Skips every stanza with another tag. readStanza blocks, so a tag that never arrives
        // holds the test until the socket read fails.
        while (!tag.equals(node.tag)) {
            node = reader.readStanza();
        }
        return node;
    }

    protected static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole response body; readAllBytes needs Java 9 or later.
            return in.readAllBytes();
        }
    }

    /** The chat's last stored message. */
    protected ProtocolMessage stored() {
        // With no messages in the chat, get(-1) throws IndexOutOfBoundsException, so callers must
        // first wait for a message to be stored.
        List<ProtocolMessage> messages = MessageStore.getInstance().getMessages(peerJid);
        return messages.get(messages.size() - 1);
    }
}
