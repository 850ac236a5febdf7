package com.lanvedor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.lanvedor.AppProps;
import com.lanvedor.AppTestBase;
import com.lanvedor.ContactPickerTest;
import com.lanvedor.HomeActivity;
import com.lanvedor.R;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.data.MessageStore;
import com.lanvedor.jid.Jid;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Messages read from contacts rank them; opening the status tab refreshes the ranking, whose
 * scores go up to the chat-server stand-in.
 */
public class RankingManagerTest extends AppTestBase {
    /**
     * Created by the first test only, so it stays null in the other test and the teardown must
     * accept that.
     */
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        BizSearchScreenTest.logoutAndClose(server);
        // Ranking is switched off again so that a later test does not inherit the flag set here.
        AppProps.update(Collections.singletonMap("ranking_enabled", "0"));
    }

    /**
     * Inserts an incoming message (the key's second argument is false) and then applies status 13
     * to it; both store calls must report success, or the ranking input is missing.
     */
    private static void readMessage(Jid from, String id) {
        ProtocolMessage message = new ProtocolMessage(new ProtocolMessage.MessageKey(from, false, id), System.currentTimeMillis());
        message.setText("hi " + id);
        assertTrue(MessageStore.getInstance().insertMessage(message));
        message.setStatus(13);
        assertTrue(MessageStore.getInstance().applyStatusChange(message, 0));
    }

    @Test
    public void contactsAreOrderedByTheirMessagesAndTheOrderIsUploaded() throws Exception {
        new ContactPickerTest().phoneBook();
        Map<String, String> props = new HashMap<>();
        props.put("ranking_enabled", "1");
        props.put("ranking_refresh_enabled", "1");
        props.put("ranking_upload_enabled", "1");
        // Port 0 lets the server take a free port, which getPort then passes to the app.
        server = new ChatServer("127.0.0.1", 0, props).start();
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // The server sends the ranking flags after login, so the test waits until the app has
        // applied them.
        BizSearchScreenTest.await("the server's flags", AppProps::isRankingEnabled);

        Jid zoe = JidFactory.getInstance().fromWaId("15550100");
        Jid bob = JidFactory.getInstance().fromWaId("15550101");
        // Zoe gets three messages and Bob one, which is why Zoe is expected to score higher.
        readMessage(zoe, "rank-1");
        readMessage(zoe, "rank-2");
        readMessage(zoe, "rank-3");
        readMessage(bob, "rank-4");
        RankingManager manager = RankingManager.getInstance();
        // the observers queue the events on the manager's serial executor, ahead of the refresh
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(2);
        String me = MessageTransport.getInstance().me.rawString;
        BizSearchScreenTest.await("the upload", () -> server.rankingScores(me) != null);
        Map<String, Double> uploaded = server.rankingScores(me);
        assertTrue(uploaded.get(zoe.rawString) > uploaded.get(bob.rawString));
        // The uploaded value must equal the manager's own score exactly, with no rounding on the
        // way.
        assertEquals(manager.getScores().get(zoe), uploaded.get(zoe.rawString));
    }

    @Test
    public void aCappedEventFillsTheDayUpToTheLimitAndAddsTheSameToTheLongerWindows() {
        AppProps.update(Collections.singletonMap("ranking_enabled", "1"));
        RankingManager manager = RankingManager.getInstance();
        Jid jid = JidFactory.getInstance().fromWaId("15550199");
        // With a cap of 10, the first event adds 8; the second asks for 3, but only 2 fit under
        // the cap, so the call returns 2.
        manager.updateDecay(jid, 4, 8.0d, 1000L, 10.0d);
        assertEquals(2.0d, manager.updateDecay(jid, 4, 3.0d, 1000L, 10.0d), 0.0d);
        RankingScore score = manager.rankingDb.getScore(jid, 4);
        assertEquals(10.0d, score.decay1, 0.0d);
        // The 84 window also gets 8 + 2 = 10, so it grows by the same capped amount as the day.
        assertEquals(10.0d, score.decay84, 0.0d);

        AppProps.update(Collections.singletonMap("ranking_enabled", "0"));
        // With ranking off the call returns null instead of a score, even though a value of 1 was
        // passed.
        assertEquals(null, manager.updateDecay(jid, 4, 1.0d, 1000L, null));
    }
}
