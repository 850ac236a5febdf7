package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.util.Base64;

import com.lanvedor.AppTestBase;
import com.lanvedor.ChatSettingsStore;
import com.lanvedor.am.LoginState;
import com.lanvedor.am.QrCrypto;
import com.lanvedor.am.QrSession;
import com.lanvedor.data.ChatInfoCache;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.MessageStore;
import com.lanvedor.data.StorageContext;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.stub.WebBrowserClient;

import org.junit.After;
import org.junit.Test;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;

/**
 * The web client (a browser paired by QR code) through the chat-server stand-in: the app's
 * WebClientMessageHandler, registered at start, answers the browser's requests.
 */
public class WebClientHandlerTest extends AppTestBase {
    /**
     * Jid of the browser's user, formed with the transport's server domain.
     */
    static final String WEB = "web1@" + MessageTransport.SERVER_DOMAIN;
    private ChatServer server;
    private MessageTransport transport;
    /**
     * Session secret from the last logIn; bytes 32 to 63 are what the challenge test signs with.
     */
    private final byte[] secret = new byte[64];

    @After
    public void stop() throws Exception {
        // Logs out only if a connection was made, and waits for it to close before the server goes
        // away.
        if (transport != null && transport.connected) {
            transport.logout();
            MessagingConnectionTest.await("logout", () -> !transport.connected);
        }
        server.close();
        // Drains the transport and data handlers after closing so no queued task runs into the
        // next test.
        MessagingConnectionTest.drain(transport.handler);
        MessagingConnectionTest.drain(DataConfig.instance.handler);
    }

    private void startApp() throws Exception {
        // Port 0 picks a free port; the empty map passes no preset entries to the server.
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        transport = MessagingConnectionTest.startAppWithServer(server.getPort());
        // Every test needs a logged-in app before a browser can pair through it.
        MessagingConnectionTest.await("login", () -> transport.loggedIn);
    }

    private WebBrowserClient browser(String user, String browserId) throws Exception {
        return new WebBrowserClient("127.0.0.1", server.getPort(), user, MessagingConnectionTest.ME, browserId);
    }

    /** Pairs the browser by QR sync and logs it in with its token. */
    private void logIn(WebBrowserClient browser, String browserId, String ref) throws Exception {
        // A fresh secret for each login; the challenge test reads it back from the field.
        new SecureRandom().nextBytes(secret);
        browser.sync(ref, Base64.encodeToString(secret, Base64.NO_WRAP), "tok-" + browserId, "Linux", "Firefox");
        // Pairing completes on the app's side after sync returns, so the test polls until the app
        // knows the browser id.
        MessagingConnectionTest.await("the paired browser", () -> QrSession.getInstance().hasBrowser(browserId));
        // The token here matches the one sent at sync, so login goes straight to mode "1" with no
        // challenge.
        browser.init(ref, "tok-" + browserId, null);
        ProtocolNode login = browser.next("login");
        assertEquals("1", login.getAttribute("mode", null));
        assertTrue(LoginState.getInstance().hasSession());
    }

    private static ProtocolNode status(WebBrowserClient browser, String id) throws Exception {
        ProtocolNode status;
        // Skips status nodes for other requests until the one whose id matches. assertNotNull
        // fails the test on a missing node instead of a NullPointerException.
        do {
            status = browser.next("status");
            assertNotNull(status);
        } while (!id.equals(status.getAttribute("id", null)));
        return status;
    }

    private Jid storeChat(String user, String id, String text) {
        Jid jid = JidFactory.getInstance().fromString(user + "@" + MessageTransport.SERVER_DOMAIN);
        // Stored as an incoming message (from-me false) with the current time; the insert must
        // succeed for the chat to exist.
        ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(jid, false, id), System.currentTimeMillis());
        message.setText(text);
        assertTrue(MessageStore.getInstance().insertMessage(message));
        return jid;
    }

    @Test
    public void qrSyncPairsTheBrowserAndATokenOrASignedChallengeLogsItIn() throws Exception {
        startApp();
        try (WebBrowserClient browser = browser(WEB, "b1")) {
            logIn(browser, "b1", "ref1");
            // The sessions table must hold the token, OS and browser type given at sync, keyed by
            // browser id.
            try (Cursor row = StorageContext.getInstance().connectionProvider.getConnection()
                    .rawQuery("SELECT token, os, browser_type FROM sessions WHERE browser_id=?", new String[]{"b1"})) {
                assertTrue(row.moveToNext());
                assertEquals(Arrays.asList("tok-b1", "Linux", "Firefox"), Arrays.asList(row.getString(0), row.getString(1), row.getString(2)));
            }

            // a wrong token gets a challenge, which only the session secret signs
            browser.init("ref1", "stolen", null);
            // A token that does not match gets an init reply with code "2" and a base64 challenge.
            ProtocolNode challenge = browser.next("init");
            assertEquals("2", challenge.getAttribute("code", null));
            // Signs the decoded challenge with the second half of the session secret; a correct
            // signature sent with the "challenge" type logs in with mode "1".
            byte[] signature = QrCrypto.sign(Arrays.copyOfRange(secret, 32, 64),
                    Base64.decode(challenge.getAttribute("challenge", null), Base64.DEFAULT));
            browser.init("ref1", Base64.encodeToString(signature, Base64.NO_WRAP), "challenge");
            assertEquals("1", browser.next("login").getAttribute("mode", null));

            // a wrong signature is refused and the login token forgotten
            browser.init("ref1", "stolen", null);
            browser.next("init");
            // A signature that does not verify gets init code "1", and the stored login token is
            // cleared.
            browser.init("ref1", "c2lnbmF0dXJl", "challenge");
            assertEquals("1", browser.next("init").getAttribute("code", null));
            assertEquals(null, LoginState.getInstance().config.loginToken);
        }
        // a browser never paired is refused while another one holds the session
        try (WebBrowserClient stranger = browser("web9@" + MessageTransport.SERVER_DOMAIN, "b9")) {
            // The stranger's browser id was never paired, so its init is refused with code "1".
            stranger.init("ref9", "tok", null);
            assertEquals("1", stranger.next("init").getAttribute("code", null));
        }
    }

    @Test
    public void theChatListQueryAnswersTheStoredChats() throws Exception {
        startApp();
        Jid chat = storeChat("300", "M1", "hi");
        try (WebBrowserClient browser = browser(WEB, "b2")) {
            logIn(browser, "b2", "ref2");
            // request returns the id it sent, so the result can be matched to it.
            String id = browser.request("query", "type", "1");
            ProtocolNode result = browser.next("result");
            assertEquals(id, result.getAttribute("id", null));
            assertEquals("1", result.getAttribute("type", null));
            // The stored chat appears as a chat child of the result, by its raw jid.
            assertEquals(chat.rawString, result.getChild("chat").getAttribute("jid", null));
        }
    }

    @Test
    public void aMessageComposedOnTheWebIsStoredAndSent() throws Exception {
        startApp();
        try (MessagingConnectionTest.PeerClient peer = new MessagingConnectionTest.PeerClient(server.getPort(), MessagingConnectionTest.PEER);
             WebBrowserClient browser = browser(WEB, "b3")) {
            logIn(browser, "b3", "ref3");
            // The browser relays a message to the peer. The peer receives it with the same id and
            // text, and the browser gets status "200" for that id.
            browser.relay(MessagingConnectionTest.PEER, "W1", "sent from the web");
            ProtocolNode message = peer.next("message");
            assertEquals("W1", message.getAttribute("id", null));
            assertEquals("sent from the web", message.getDataString());
            assertEquals("200", status(browser, "W1").getAttribute("code", null));
            Jid jid = JidFactory.getInstance().fromString(MessagingConnectionTest.PEER);
            // The app also keeps the message as its own, under a from-me key with the browser's
            // id.
            assertEquals("sent from the web", MessageStore.getInstance().getMessage(new ProtocolMessage.MessageKey(jid, true, "W1")).getText());
        }
    }

    @Test
    public void chatActionsArchiveMuteAndMarkUnreadAndRead() throws Exception {
        startApp();
        Jid chat = storeChat("400", "M4", "news");
        try (WebBrowserClient browser = browser(WEB, "b4")) {
            logIn(browser, "b4", "ref4");
            // Archiving names the chat's last message and its sender flag; the test then checks
            // that the chat is archived in the chat info cache.
            String archive = browser.request("chat", "jid", chat.rawString, "type", "3", "last", "M4", "last_from_me", "0");
            assertEquals("200", status(browser, archive).getAttribute("code", null));
            assertTrue(ChatInfoCache.getInstance().isArchived(chat));

            // a view whose last message is not the chat's is out of date
            String stale = browser.request("chat", "jid", chat.rawString, "type", "4", "last", "OLD", "last_from_me", "0");
            assertEquals("409", status(browser, stale).getAttribute("code", null));

            // A mute with end "-1" gets "200" and mutes the chat; the same request again gets
            // "409" because it is already muted.
            String mute = browser.request("chat", "jid", chat.rawString, "type", "5", "mute_end", "-1");
            assertEquals("200", status(browser, mute).getAttribute("code", null));
            assertTrue(ChatSettingsStore.getInstance().isMuted(chat));
            String again = browser.request("chat", "jid", chat.rawString, "type", "5", "mute_end", "-1");
            assertEquals("409", status(browser, again).getAttribute("code", null));

            // Count "-2" leaves the chat's unread count at -1. A later read with count "1" up to
            // the last message sets it to 0.
            String unread = browser.request("read", "jid", chat.rawString, "last", "M4", "last_from_me", "0", "count", "-2");
            assertEquals("200", status(browser, unread).getAttribute("code", null));
            assertEquals(-1, ChatInfoCache.getInstance().getUnreadCount(chat));
            String read = browser.request("read", "jid", chat.rawString, "last", "M4", "last_from_me", "0", "count", "1");
            assertEquals("200", status(browser, read).getAttribute("code", null));
            assertEquals(0, ChatInfoCache.getInstance().getUnreadCount(chat));
        }
    }

    @Test
    public void aGroupCreatedOnTheWebIsCreatedAtTheServer() throws Exception {
        startApp();
        try (WebBrowserClient browser = browser(WEB, "b6")) {
            logIn(browser, "b6", "ref6");
            // A group create node carries the action id that the status reply echoes, the author,
            // the subject and one participant child.
            browser.send(new ProtocolNode("group", new ProtocolAttribute[]{new ProtocolAttribute("action_id", "G1"),
                    new ProtocolAttribute("type", "create"), new ProtocolAttribute("author", MessagingConnectionTest.ME),
                    new ProtocolAttribute("subject", "Trip")},
                    new ProtocolNode("participant", new ProtocolAttribute[]{new ProtocolAttribute("jid", MessagingConnectionTest.PEER)})));
            assertEquals("200", status(browser, "G1").getAttribute("code", null));
            Jid group = null;
            // Finds the new group as a group on the chat list that the server also knows members
            // of.
            for (Jid jid : com.lanvedor.ChatListManager.getInstance().getGroupJids()) {
                if (server.members(jid.rawString) != null) {
                    group = jid;
                }
            }
            assertNotNull("the group the server made is on the chat list", group);
            // The server's group must hold both this user and the invited peer.
            assertTrue(server.members(group.rawString).containsAll(Arrays.asList(MessagingConnectionTest.ME, MessagingConnectionTest.PEER)));
        }
    }

    @Test
    public void statusTextPresenceAndBlockListFromTheWeb() throws Exception {
        startApp();
        try (WebBrowserClient browser = browser(WEB, "b7")) {
            logIn(browser, "b7", "ref7");
            // A status node whose data is the text sets this user's status at the server; send
            // returns the id to match.
            String text = browser.send(new ProtocolNode("status", null, "at work"));
            assertEquals("200", status(browser, text).getAttribute("code", null));
            assertEquals("at work", server.status(MessagingConnectionTest.ME));

            String available = browser.request("presence", "type", "available");
            assertEquals("200", status(browser, available).getAttribute("code", null));
            // After presence "available" the web session's state is polled until it reaches 2.
            MessagingConnectionTest.await("the web online", () -> QrSession.getInstance().state == 2);

            // Blocking the peer through the browser and then querying type "18" must list the peer
            // as the result's item value.
            String block = browser.send(new ProtocolNode("block", new ProtocolAttribute[]{new ProtocolAttribute("type", "add")},
                    new ProtocolNode("participant", new ProtocolAttribute[]{new ProtocolAttribute("jid", MessagingConnectionTest.PEER)})));
            assertEquals("200", status(browser, block).getAttribute("code", null));
            String query = browser.request("query", "type", "18");
            ProtocolNode result = browser.next("result");
            assertEquals(query, result.getAttribute("id", null));
            assertEquals(MessagingConnectionTest.PEER, result.getChild("item").getAttribute("value", null));
        }
    }

    @Test
    public void pingTellsWhetherTheSessionIsActiveAndLogoutEndsIt() throws Exception {
        startApp();
        try (WebBrowserClient browser = browser(WEB, "b5")) {
            logIn(browser, "b5", "ref5");
            // A ping with the current ref gets a reply with code "94", the ping's id and active
            // "1".
            String ping = browser.ping("ref5");
            ProtocolNode pong = browser.next("reply");
            assertEquals("94", pong.getAttribute("code", null));
            assertEquals(ping, pong.getAttribute("id", null));
            assertEquals("1", pong.getAttribute("active", null));
            // A ref that is not the session's gets active "0".
            browser.ping("old-ref");
            assertEquals("0", browser.next("reply").getAttribute("active", null));

            // Logging out with the second argument true gets "200", ends the login session and
            // drops the browser's pairing.
            browser.logout("ref5", true);
            assertEquals("200", browser.next("logout").getAttribute("code", null));
            assertFalse(LoginState.getInstance().hasSession());
            assertFalse(QrSession.getInstance().hasBrowser("b5"));
        }
    }
}
