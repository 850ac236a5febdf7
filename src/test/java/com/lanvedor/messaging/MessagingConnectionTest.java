/*
 * Drives the app's connection end to end over loopback sockets, either against ChatServer or
 * against a bare ServerSocket that the test answers by hand to script bad frames and stream
 * errors. startAppWithServer waits for the first start to log that no server is set. It then
 * writes host, port and user into AppPreferences, clears App's started flag, calls onCreate again
 * and returns the transport singleton. PeerClient plays a second user on the same framing, and
 * await polls conditions against the transport, the store and the server. The @After logs out if
 * still connected, closes the server and drains the transport and data handlers so one test's work
 * does not run into the next.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvedor.AppShell;
import com.lanvedor.AppTestBase;
import com.lanvedor.abtest.BufferForPlayback;
import com.lanvedor.core.AppPreferences;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.ProtocolWriter;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.voipcalling.CallManager;
import com.lanvedor.voipcalling.Voip;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's connection against the chat-server stand-in on loopback, named by the settings; the
 * other party is a plain socket client speaking the same framing.
 */
public class MessagingConnectionTest extends AppTestBase {
    /**
     * The app's user and the peer, both on the transport's server domain; the other test classes
     * here reuse them.
     */
    static final String ME = "100@" + MessageTransport.SERVER_DOMAIN;
    static final String PEER = "200@" + MessageTransport.SERVER_DOMAIN;

    /**
     * Set only by startServer; the tests on a bare ServerSocket leave it null, which
     * stopConnection checks.
     */
    private ChatServer server;
    /**
     * A field rather than a local, so the listener stays reachable for the whole test while the
     * handler holds it only weakly.
     */
    private com.lanvedor.protocol.invite.InviteResponseHandler.InviteResultListener inviteListener;

    /** Names the server in the settings and starts the app again, as after the user set them. */
    static MessageTransport startAppWithServer(int port) throws Exception {
        // The first start happens before the test runs; waiting until it has logged that no server
        // is set keeps the restart below from overlapping it.
        await("the first start", () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if ("xmpp/connection/no-server-setting".equals(item.msg)) {
                    return true;
                }
            }
            return false;
        });
        // The user is written as the bare number 100; the tests expect it back as ME, which is 100
        // on the server domain.
        AppPreferences.getInstance().edit().putString(MessageTransport.HOST_SETTING, "127.0.0.1")
                .putInt(MessageTransport.PORT_SETTING, port).putString(MessageTransport.USER_SETTING, "100").commit();
        // Clears App's static appStarted flag by reflection, so the onCreate call below starts an
        // app that is not marked as started.
        Field started = com.lanvedor.App.class.getDeclaredField("appStarted");
        started.setAccessible(true);
        started.setBoolean(null, false);
        ((AppShell) RuntimeEnvironment.getApplication()).onCreate();
        return MessageTransport.getInstance();
    }

    private ChatServer startServer() throws Exception {
        Map<String, String> props = new HashMap<>();
        props.put("buffer_for_playback", "4000");
        // Port 0 picks a free port; buffer_for_playback is served to the client as a server
        // property, which the first test reads back through BufferForPlayback.
        server = new ChatServer("127.0.0.1", 0, props).start();
        return server;
    }

    /**
     * Polls the condition every 20 ms for up to 30 seconds and fails with an AssertionError naming
     * what; an exception from the condition ends the wait at once.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    @After
    public void stopConnection() throws Exception {
        final MessageTransport transport = MessageTransport.getInstance();
        // Tests that already logged out, or whose connection is down, skip the logout and its
        // wait.
        if (transport.connected) {
            transport.logout();
            await("logout", () -> !transport.connected);
        }
        if (server != null) {
            server.close();
        }
        // the status updates of this test are done before the next test's app starts
        drain(transport.handler);
        drain(DataConfig.instance.handler);
    }

    /**
     * Posts a countdown behind whatever is queued on the handler and waits for it, so all work
     * posted earlier has run; fails if that takes over 30 seconds.
     */
    static void drain(android.os.Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    /** A second client: a plain socket speaking the app's framing. */
    public static final class PeerClient implements AutoCloseable {
        final Socket socket;
        public final ProtocolWriter writer;
        final ProtocolReader reader;

        public PeerClient(int port, String user) throws Exception {
            socket = new Socket("127.0.0.1", port);
            // A 10 second read timeout makes a missing stanza fail the read instead of hanging the
            // test.
            socket.setSoTimeout(10000);
            writer = new ProtocolWriter(socket.getOutputStream());
            reader = new ProtocolReader(socket.getInputStream(), null);
            // The peer logs in with only a user attribute, and the server's first reply must be
            // success.
            writer.write(new ProtocolNode("auth", new ProtocolAttribute[]{new ProtocolAttribute("user", user)}));
            assertEquals("success", reader.readStanza().tag);
        }

        /** The next stanza with this tag; others on the way are skipped. */
        public ProtocolNode next(String tag) throws Exception {
            // Reads until a stanza with the tag arrives, dropping anything in between; a null from
            // the reader means the stream ended.
            while (true) {
                ProtocolNode node = reader.readStanza();
                assertNotNull("stream ended before " + tag, node);
                if (tag.equals(node.tag)) {
                    return node;
                }
            }
        }

        void send(String tag, String... attributes) throws Exception {
            send(tag, null, attributes);
        }

        public void send(String tag, ProtocolNode child, String... attributes) throws Exception {
            // attributes are name, value pairs: ("to", ME, "id", x) makes two attributes, and an
            // odd last name is dropped by the halving.
            ProtocolAttribute[] attrs = new ProtocolAttribute[attributes.length / 2];
            for (int i = 0; i < attrs.length; i++) {
                attrs[i] = new ProtocolAttribute(attributes[2 * i], attributes[2 * i + 1]);
            }
            writer.write(child == null ? new ProtocolNode(tag, attrs) : new ProtocolNode(tag, attrs, child));
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }

    @Test
    public void connectsAtStartTakesServerPropertiesAndLogsOutAtEndOfStream() throws Exception {
        java.io.File events = com.lanvedor.telemetry.ConnectionLoggerTest.eventsFile();
        // The events file may hold records from earlier tests; its length now marks where this
        // test's records start.
        long before = events.length();
        startServer();
        final MessageTransport transport = startAppWithServer(server.getPort());
        await("login", () -> transport.loggedIn && server.isOnline(ME));
        // 4000 is the buffer_for_playback value that startServer gave the server.
        await("server properties", () -> BufferForPlayback.INSTANCE.getValue() == 4000);
        await("an answered ping", () -> transport.lastPingNs != 0);

        transport.logout();
        await("end of stream", () -> !transport.loggedIn && !server.isOnline(ME));
        // Leaves time for any reconnect attempt to show before checking that none happened.
        Thread.sleep(1500);
        assertFalse("a logout does not reconnect", transport.connected);
        assertEquals(1, server.loginCount(ME));
        // the connection logger wrote a connect and a disconnect record, each a length then its bytes
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(events))) {
            // readInt takes each record's four-byte big-endian length; skipping two records and
            // then reading -1 shows there were exactly two written since before.
            in.skipBytes((int) before);
            in.skipBytes(in.readInt());
            in.skipBytes(in.readInt());
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void aBadStanzaMakesTheConnectionReconnect() throws Exception {
        // A bare loopback socket lets the test write what ChatServer would not; the 10 second
        // accept timeout fails the test if the app never dials.
        try (ServerSocket fake = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            fake.setSoTimeout(10000);
            startAppWithServer(fake.getLocalPort());
            try (Socket first = fake.accept()) {
                ProtocolReader reader = new ProtocolReader(first.getInputStream(), null);
                // The app's first stanza is its auth, and the success reply lets its login go
                // through before the bad frame arrives.
                assertEquals("auth", reader.readStanza().tag);
                new ProtocolWriter(first.getOutputStream()).write(new ProtocolNode("success", null));
                DataOutputStream out = new DataOutputStream(first.getOutputStream());
                // A hand-built frame: a four-byte length of 3 followed by three bytes that, as the
                // test name has it, make a bad stanza.
                out.writeInt(3);
                out.write(new byte[]{0, 9, 'x'});
                out.flush();
                // A second accept on the same listening socket is the app dialing again, and it
                // logs in as the same user.
                try (Socket second = fake.accept()) {
                    ProtocolNode auth = new ProtocolReader(second.getInputStream(), null).readStanza();
                    assertEquals("auth", auth.tag);
                    assertEquals(ME, auth.getAttribute("user", null));
                }
            }
        }
    }

    @Test
    public void aServerErrorOfItsOwnIsRetried() throws Exception {
        try (ServerSocket fake = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            fake.setSoTimeout(20000);
            MessageTransport transport = startAppWithServer(fake.getLocalPort());
            try (Socket first = fake.accept()) {
                assertEquals("auth", new ProtocolReader(first.getInputStream(), null).readStanza().tag);
                ProtocolWriter writer = new ProtocolWriter(first.getOutputStream());
                writer.write(new ProtocolNode("success", null));
                // A stream error carrying code 503; the socket then closes at the end of the try
                // block.
                writer.write(new ProtocolNode("stream:error", new ProtocolAttribute[]{new ProtocolAttribute("code", "503")}));
            }
            try (Socket second = fake.accept()) {
                assertEquals("auth", new ProtocolReader(second.getInputStream(), null).readStanza().tag);
            }
            // The error tracker records that the server reported an error of its own.
            assertTrue(transport.recvMessageListener.serverErrorTracker.serverError);
        }
    }

    @Test
    public void aTextReachesThePeerAndItsReceiptsMoveTheStatusToRead() throws Exception {
        startServer();
        final MessageTransport transport = startAppWithServer(server.getPort());
        await("login", () -> transport.loggedIn);
        try (PeerClient peer = new PeerClient(server.getPort(), PEER)) {
            Jid peerJid = JidFactory.getInstance().fromString(PEER);
            // fromMe is true for an outgoing message, and the id comes from the transport's own
            // generator.
            final ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(peerJid, true, transport.idGenerator.nextId());
            transport.messageSender.send(new FMessageText(key, System.currentTimeMillis(), "hello", null, null));

            ProtocolNode received = peer.next("message");
            assertEquals(ME, received.getAttribute("from", null));
            assertEquals("hello", received.getDataString());
            // The status values are the ones the wait labels name: 4 after the server's ack, 5
            // after the peer's plain receipt and 13 after its read receipt.
            await("server ack", () -> MessageStore.getInstance().getMessage(key).status == 4);
            peer.send("receipt", "to", ME, "id", key.id);
            await("delivered", () -> MessageStore.getInstance().getMessage(key).status == 5);
            peer.send("receipt", "to", ME, "id", key.id, "type", "read");
            await("read", () -> MessageStore.getInstance().getMessage(key).status == 13);

            // The other way: the app stores the peer's text and sends a delivery receipt.
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", ME),
                    new ProtocolAttribute("id", "P2"), new ProtocolAttribute("type", "text")}, "hi there"));
            ProtocolNode receipt = peer.next("receipt");
            // Receipts for other ids can come first, so they are skipped until the one for P2
            // arrives.
            while (!"P2".equals(receipt.getAttribute("id", null))) {
                receipt = peer.next("receipt");
            }
            assertEquals(ME, receipt.getAttribute("from", null));
            // No type attribute: a plain delivery receipt, not a read one.
            assertNull(receipt.getAttribute("type", null));
            // The stored copy is keyed by the peer's jid with fromMe false and the peer's own id.
            ProtocolMessage stored = MessageStore.getInstance().getMessage(new ProtocolMessage.MessageKey(peerJid, false, "P2"));
            assertEquals("hi there", stored.getText());
        }
    }

    @Test
    public void anInviteLinkRequestGetsTheGroupsCodeAndAnIqErrorReachesItsHandler() throws Exception {
        startServer();
        // The group is created with ME as its one member.
        server.createGroup("300-1@g.us", Collections.singleton(ME));
        final MessageTransport transport = startAppWithServer(server.getPort());
        await("login", () -> transport.loggedIn);
        final AtomicReference<Object[]> result = new AtomicReference<>();
        // the handler holds its listener weakly, as the group-info screen would hold it strongly
        inviteListener = (code, errorCode, retry) -> result.set(new Object[]{code, errorCode});
        transport.requestGroupInviteLink(JidFactory.getInstance().fromString("300-1@g.us"), false, inviteListener);
        await("invite code", () -> {
            // Runs what is queued on the main looper at each poll, so a result passed back through
            // it can arrive.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return result.get() != null;
        });
        assertNotNull(result.get()[0]);
        assertEquals(0, result.get()[1]);

        result.set(null);
        // A group the server never created; its iq error must reach the same listener, with a null
        // code and error 404.
        transport.requestGroupInviteLink(JidFactory.getInstance().fromString("999-9@g.us"), false, inviteListener);
        await("invite error", () -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            return result.get() != null;
        });
        assertNull(result.get()[0]);
        assertEquals(404, result.get()[1]);
    }

    @Test
    public void aCallOfferAndItsAnswerMoveTheVoipEngine() throws Exception {
        startServer();
        final MessageTransport transport = startAppWithServer(server.getPort());
        await("login", () -> transport.loggedIn);
        try (PeerClient peer = new PeerClient(server.getPort(), PEER)) {
            assertTrue(CallManager.getInstance().startCall(JidFactory.getInstance().fromString(PEER), false));
            // The offer reaches the peer as a call stanza whose offer child carries the call id
            // that the answers below reuse.
            ProtocolNode offer = peer.next("call").getChild("offer");
            String callId = offer.getAttribute("call-id", null);
            assertEquals(Voip.CALLING, Voip.getState());

            // The child overload of send wraps accept in a call stanza addressed to ME, with an id
            // of its own.
            peer.send("call", new ProtocolNode("accept", new ProtocolAttribute[]{new ProtocolAttribute("call-id", callId)}), "to", ME, "id", "C1");
            await("call connected", () -> Voip.getState() == Voip.ACTIVE);
            peer.send("call", new ProtocolNode("terminate", new ProtocolAttribute[]{new ProtocolAttribute("call-id", callId)}), "to", ME, "id", "C2");
            await("call ended", () -> Voip.getState() == Voip.IDLE);
        }
    }
}
