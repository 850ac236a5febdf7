/*
 * Starts the app's launch screen against a loopback chat server that already holds a message for
 * user 150, and checks what launch prints. The class setup has a peer send that message before any
 * client of 150 connects. It then sets the prefs and png system properties that the launch reads.
 * The teardown clears both properties, logs out and closes the server.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertTrue;

import com.lanvedor.AppTestBase;
import com.lanvedor.LaunchScreen;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

/**
 * The README's start command with -Dprefs naming a chat server: the app starts logged in as that
 * user, and what the server kept for the user while it was away shows in the chat list.
 */
@Config(application = LaunchScreen.PrefsShell.class)
public class LaunchScreenServerTest extends AppTestBase {
    private static ChatServer server;

    @BeforeClass
    public static void aPeerWritesWhileTheUserIsAway() throws Exception {
        // Port 0 lets the system pick a free port, which getPort reads back for the peer and for
        // the prefs string.
        server = new ChatServer("127.0.0.1", 0, new HashMap<String, String>()).start();
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER)) {
            peer.writer.write(new ProtocolNode("message", new ProtocolAttribute[]{new ProtocolAttribute("to", "150@s.lanvedor.net"),
                    new ProtocolAttribute("id", "K1"), new ProtocolAttribute("type", "text")}, "kept while away"));
            // Waiting for the server's ack before the peer closes means the server has taken the
            // message before the app connects.
            peer.next("ack");
        }
        System.setProperty("prefs", "chat_server_host=127.0.0.1,chat_server_port=" + server.getPort() + ",chat_user=150");
        System.setProperty("png", "target/launch-server.png");
    }

    @After
    public void logOut() throws Exception {
        System.clearProperty("prefs");
        System.clearProperty("png");
        MessageTransport transport = MessageTransport.getInstance();
        transport.logout();
        MessagingConnectionTest.await("logout", () -> !transport.connected);
        server.close();
        // Draining runs out the handler's queued work before the next test starts.
        MessagingConnectionTest.drain(transport.handler);
    }

    @Test
    public void theStartLogsInAsTheUserAndTheKeptMessageReachesTheChatList() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush is on, so lines reach the buffer as they are printed; the finally block
        // restores the real console even if launch throws.
        System.setOut(new PrintStream(out, true));
        try {
            new LaunchScreen().launch();
        } finally {
            System.setOut(console);
        }
        String screen = out.toString();
        assertTrue(screen, screen.contains("Logged in as 150@s.lanvedor.net"));
        assertTrue(screen, screen.contains("\"kept while away\""));
    }
}
