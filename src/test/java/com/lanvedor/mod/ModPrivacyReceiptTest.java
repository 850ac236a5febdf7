/*
 * Tests the mod's option to hold back read receipts for a chat until the user replies. The first
 * test signs in to a local ChatServer over a real socket and inserts an incoming message. It then
 * opens the chat and checks that the message id is parked in the private store and no receipt
 * reaches the peer. After a reply is sent, it reads stanzas until the read receipt arrives. The
 * second test checks that, without per-chat settings, BlueTi and HideRead do not hold anything
 * back.
 */
package com.lanvedor.mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.widget.EditText;

import com.lanvedor.AppTestBase;
import com.lanvedor.Conversation;
import com.lanvedor.ConversationScreenTest;
import com.lanvedor.ContactInfoCache;
import com.lanvedor.R;
import com.lanvedor.data.DataConfig;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.jobqueue.Job;
import com.lanvedor.jobqueue.job.SendReadReceiptJob;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.ProtocolReader;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.stub.ChatServer;

import indo.begaldev.whatsapp.ManualGuide.mod.BegalBor;
import indo.begaldev.whatsapp.ManualGuide.mod.BegalPrivacy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ModPrivacyReceiptTest extends AppTestBase {
    /**
     * Chat id used only by the second test, which sets no per-chat privacy for it.
     */
    static final String CHAT = "15550001111@s.example";

    /**
     * Polls every 10 ms until the private string under key is non-empty or 5 seconds pass; on
     * timeout it returns quietly, so the caller's next assertion reports the failure.
     */
    static void waitFor(String key) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (BegalBor.getStringPriv(key).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    /**
     * Queues a job that only releases a latch, then waits up to 30 seconds for it to run and fails
     * if it does not; used after opening the chat and during cleanup so queued work has had its
     * turn.
     */
    static void drainJobs() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        ContactInfoCache.getInstance().addJob(new Job() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void readReceiptIsWithheldUntilTheUserReplies() throws Exception {
        // The privacy screen is opened so its BlueOnReply checkbox can be ticked, turning on the
        // reply-gated receipt option.
        BegalPrivacy screen = Robolectric.buildActivity(BegalPrivacy.class).setup().get();
        ((CheckBoxPreference) screen.findPreference("BlueOnReply")).setChecked(true);
        // Port 0 lets the server bind any free port, which getPort() then gives to the client
        // socket.
        ChatServer server = new ChatServer("127.0.0.1", 0, new HashMap<>()).start();
        MessageTransport transport = MessageTransport.getInstance();
        ActivityController<Conversation> controller = null;
        try (Socket peer = new Socket("127.0.0.1", server.getPort())) {
            ProtocolReader fromServer = ConversationScreenTest.signIn(this, server, peer);
            Jid peerJid = JidFactory.getInstance().fromString("200@" + MessageTransport.SERVER_DOMAIN);
            // the chat's own privacy: its switch and its hidden blue ticks
            BegalBor.setBooleanPriv(peerJid.rawString, true);
            BegalBor.setBooleanPriv(peerJid.rawString + "_HideRead", true);
            // The key's false flag makes R1 an incoming message in the chat with 200, so it is the
            // one a read receipt would acknowledge.
            FMessageText received = new FMessageText(new ProtocolMessage.MessageKey(peerJid, false, "R1"), 1000);
            received.setText("are you coming?");
            MessageStore.getInstance().insertMessage(received);

            controller = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(), peerJid)).setup();
            drainJobs();
            // Opening the chat would normally acknowledge R1; with the option on, its id must
            // instead be recorded under the chat's "_msgs" key, here as "[R1]".
            waitFor(peerJid.rawString + "_msgs");
            assertEquals("[R1]", BegalBor.getStringPriv(peerJid.rawString + "_msgs"));
            // A 500 ms read timeout turns silence into a SocketTimeoutException, which counts as a
            // pass; any stanza that does arrive must not be a receipt.
            peer.setSoTimeout(500);
            try {
                ProtocolNode early = fromServer.readStanza();
                assertFalse("no read receipt before a reply", "receipt".equals(early.tag));
            } catch (SocketTimeoutException expected) {
                // nothing reached the peer
            }

            // The timeout is raised to 10 s because after the reply the receipt is expected to
            // arrive.
            peer.setSoTimeout(10000);
            Conversation conversation = controller.get();
            ((EditText) conversation.findViewById(R.id.entry)).setText("on my way");
            conversation.findViewById(R.id.send).performClick();
            // Running the main looper lets the work posted by the send click happen before stanzas
            // are read.
            ShadowLooper.idleMainLooper();
            ProtocolNode receipt = fromServer.readStanza();
            // Other stanzas, such as the reply itself, may arrive first, so the loop skips to the
            // first receipt; each read still fails after 10 s rather than hanging.
            while (!"receipt".equals(receipt.tag)) {
                receipt = fromServer.readStanza();
            }
            assertEquals("R1", receipt.getAttribute("id", null));
            assertEquals("read", receipt.getAttribute("type", null));
        } finally {
            // Teardown order: destroy the activity, log out, and wait up to 500 × 20 ms = 10 s for
            // the connection flag to clear. Only then is the server closed and the job queue and
            // both handlers drained, so no work spills into the next test.
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            transport.logout();
            for (int i = 0; i < 500 && transport.connected; i++) {
                Thread.sleep(20);
            }
            server.close();
            drainJobs();
            ConversationScreenTest.drain(transport.handler);
            ConversationScreenTest.drain(DataConfig.instance.handler);
        }
    }

    @Test
    public void withoutHiddenTicksReceiptsGoOutAtOnce() {
        Robolectric.buildActivity(BegalPrivacy.class).setup();
        // With no per-chat privacy stored for CHAT, BlueTi must return false for a read-receipt
        // job on message m1, and HideRead must be off for that chat.
        assertFalse(BegalBor.BlueTi(new SendReadReceiptJob(JidFactory.getInstance().fromString(CHAT), null, new String[]{"m1"}, 1L)));
        assertFalse(BegalPrivacy.HideRead(CHAT));
    }
}
