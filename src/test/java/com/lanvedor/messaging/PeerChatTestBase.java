package com.lanvedor.messaging;

import com.lanvedor.AppTestBase;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Before;

import java.util.HashMap;

/**
 * Tests in which the peer (MessagingConnectionTest.PEER) sends this client messages through the
 * chat-server stand-in: the app starts connected to a server of its own, and logs out after.
 */
public abstract class PeerChatTestBase extends AppTestBase {
    protected ChatServer server;
    protected MessageTransport transport;
    protected final Jid peerJid = JidFactory.getInstance().fromString(MessagingConnectionTest.PEER);

    @Before
    public void connect() throws Exception {
        server = new ChatServer("127.0.0.1", 0, new HashMap<String, String>()).start();
        transport = MessagingConnectionTest.startAppWithServer(server.getPort());
        MessagingConnectionTest.await("login", () -> transport.loggedIn);
    }

    @After
    public void disconnect() throws Exception {
        transport.logout();
        MessagingConnectionTest.await("logout", () -> !transport.connected);
        server.close();
        MessagingConnectionTest.drain(transport.handler);
    }
}
