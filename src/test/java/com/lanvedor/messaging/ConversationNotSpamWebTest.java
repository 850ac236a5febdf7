/*
 * Checks the chat screen's "not spam" button for a stranger's chat in two setups. The first runs a
 * chat server stub and a browser client that is paired and logged in before the chat opens; the
 * click must hide the banner, mark the stranger in SpamReporter and reach the browser as an
 * "action" node. The second has no server or browser; the click hides the banner and marks the
 * stranger, and that state still holds in a screen built after the first is destroyed.
 * openStrangersChat checks that the banner is visible before each click.
 */
package com.lanvedor.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.View;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.R;
import com.lanvedor.SpamReporter;
import com.lanvedor.am.QrSession;
import com.lanvedor.data.DataConfig;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.stub.ChatServer;
import com.lanvedor.stub.WebBrowserClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.security.SecureRandom;
import java.util.Collections;

/** The chat's "not spam" button: the banner goes, and a logged-in browser is told (ConversationWebForwardOnClickListener). */
public class ConversationNotSpamWebTest extends AppTestBase {
    /**
     * Fixed address both tests open the chat with; the reporter check and the browser's "action"
     * node are both compared against it.
     */
    private final Jid stranger = JidFactory.getInstance().fromString("15550007777@" + MessageTransport.SERVER_DOMAIN);

    private ActivityController<Conversation> openStrangersChat() {
        ActivityController<Conversation> screen = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), stranger)).setup();
        // Runs the main looper's queued tasks so the banner's visibility is settled before it is
        // asserted.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.spam_banner).getVisibility());
        return screen;
    }

    /** Pairs the browser "b1" by QR sync and logs it in with its token. */
    static void pairAndLogIn(WebBrowserClient browser) throws Exception {
        // The sync secret is 64 random bytes, sent as Base64 with no line breaks, so each call
        // pairs with a fresh secret.
        byte[] secret = new byte[64];
        new SecureRandom().nextBytes(secret);
        browser.sync("ref1", Base64.encodeToString(secret, Base64.NO_WRAP), "tok-b1", "Linux", "Firefox");
        // Init must wait until the app's QR session lists "b1", so the login uses a pairing the
        // app already holds.
        MessagingConnectionTest.await("the paired browser", () -> QrSession.getInstance().hasBrowser("b1"));
        browser.init("ref1", "tok-b1", null);
        // Returns only once the browser has received a "login" node, so later forwards can reach
        // it.
        browser.next("login");
    }

    @Test
    public void notSpamHidesTheBannerAndTellsTheLoggedInBrowser() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then hands to both the app and
        // the browser client.
        ChatServer server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        MessageTransport transport = MessagingConnectionTest.startAppWithServer(server.getPort());
        MessagingConnectionTest.await("login", () -> transport.loggedIn);
        try (WebBrowserClient browser = new WebBrowserClient("127.0.0.1", server.getPort(), WebClientHandlerTest.WEB, MessagingConnectionTest.ME, "b1")) {
            pairAndLogIn(browser);
            ActivityController<Conversation> screen = openStrangersChat();

            screen.get().findViewById(R.id.not_spam_btn).performClick();

            assertEquals(View.GONE, screen.get().findViewById(R.id.spam_banner).getVisibility());
            assertTrue(SpamReporter.getInstance().isNotSpam(stranger));
            // The forward arrives as an "action" node whose first child names the stranger by raw
            // jid string.
            ProtocolNode action = browser.next("action");
            assertEquals(stranger.rawString, action.getChild(0).getAttribute("jid", null));
            screen.pause().stop().destroy();
        } finally {
            // Logout, the wait for the disconnect, the server close and the drain of both handlers
            // run even when an assertion fails, so no connection or queued task carries over.
            transport.logout();
            MessagingConnectionTest.await("logout", () -> !transport.connected);
            server.close();
            MessagingConnectionTest.drain(transport.handler);
            MessagingConnectionTest.drain(DataConfig.instance.handler);
        }
    }

    @Test
    public void withoutABrowserNotSpamOnlyHidesTheBanner() {
        ActivityController<Conversation> screen = openStrangersChat();

        screen.get().findViewById(R.id.not_spam_btn).performClick();
        // The first screen is destroyed before a second is built, so the check below covers the
        // stored not-spam state rather than the view hidden by the click.
        screen.pause().stop().destroy();
        // reopened, the chat keeps the banner away
        screen = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), stranger)).setup();

        assertEquals(View.GONE, screen.get().findViewById(R.id.spam_banner).getVisibility());
        assertTrue(SpamReporter.getInstance().isNotSpam(stranger));
        screen.pause().stop().destroy();
    }
}
