package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Message;

import com.lanvedor.AppTestBase;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.stub.WebBrowserClient;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A browser's web-client requests, carried by the chat-server stand-in, reach the MessageListeners
 * registered on the app's connection under their codes.
 */
public class WebClientTransportTest extends AppTestBase {
    private ChatServer server;

    /** Takes the codes it names and keeps what each message carried. */
    static final class Recorder implements MessageListener {
        final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
        final int[] types;
        final boolean handles;

        Recorder(boolean handles, int... types) {
            this.handles = handles;
            this.types = types;
        }

        @Override
        public boolean handleMessage(int what, Message message) {
            received.add(new Object[]{what, new Bundle((Bundle) message.obj)});
            return handles;
        }

        @Override
        public int[] getMessageTypes() {
            return types;
        }

        Bundle next(int what) throws InterruptedException {
            Object[] item = received.poll(30, TimeUnit.SECONDS);
            assertEquals(what, item[0]);
            return (Bundle) item[1];
        }
    }

    @After
    public void stop() throws Exception {
        MessageTransport transport = MessageTransport.getInstance();
        if (transport.connected) {
            transport.logout();
            MessagingConnectionTest.await("logout", () -> !transport.connected);
        }
        server.close();
        MessagingConnectionTest.drain(transport.handler);
    }

    @Test
    public void browserRequestsReachTheListenersOfTheirCodes() throws Exception {
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        MessageTransport transport = MessagingConnectionTest.startAppWithServer(server.getPort());
        MessagingConnectionTest.await("login", () -> transport.loggedIn);
        Recorder declining = new Recorder(false, 28, 89);
        Recorder taking = new Recorder(true, 28);
        transport.messageListeners.register(declining);
        transport.messageListeners.register(taking);

        try (WebBrowserClient browser = new WebBrowserClient("127.0.0.1", server.getPort(),
                "web1@" + MessageTransport.SERVER_DOMAIN, MessagingConnectionTest.ME, "b1")) {
            browser.sync("ref1", "c2VjcmV0", "tok1", "Linux", "Firefox");
            declining.next(28);
            Bundle sync = taking.next(28);
            assertEquals("ref1", sync.getString("ref"));
            assertEquals("c2VjcmV0", sync.getString("secret"));
            assertEquals("b1", sync.getString("browserId"));
            assertEquals("tok1", sync.getString("loginToken"));
            assertEquals("Firefox", sync.getString("browserType"));

            // a listener that declines the message hands it on; a code no one took stops there
            String pingId = browser.ping("ref1");
            Bundle ping = declining.next(89);
            assertEquals(pingId, ping.getString("id"));
            assertEquals("web1@" + MessageTransport.SERVER_DOMAIN, ping.getString("from"));
            assertNull(taking.received.poll(500, TimeUnit.MILLISECONDS));
        }
    }
}
