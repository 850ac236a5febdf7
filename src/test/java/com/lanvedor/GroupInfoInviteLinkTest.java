/*
 * Starts a stub chat server on a local port with two groups: one holds ME and OTHER, the other
 * holds only OTHER. The app is then pointed at that server. Each test opens a group's chat,
 * follows menu item 21 to the group info screen, taps the invite link entry and waits for the
 * hidden text view to appear. The text then shows one of three things: the link built from the
 * server's invite code, the refusal message for the group ME is not in, or the offline message
 * once the server has been stopped.
 */
package com.lanvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.jid.JidFactory;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Group info's "Invite via link": the group's invite link asked of the chat server (B6). */
public class GroupInfoInviteLinkTest extends AppTestBase {
    static final String ME = "100@" + MessageTransport.SERVER_DOMAIN;
    static final String OTHER = "300@" + MessageTransport.SERVER_DOMAIN;
    private ChatServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed and the real port is read back through getPort() for the app.
        server = new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        server.createGroup("4801@g.us", "Hikers", OTHER, new HashSet<>(Arrays.asList(OTHER, ME)));
        // This group leaves out ME, which is what the refusal test relies on.
        server.createGroup("4802@g.us", "Climbers", OTHER, Collections.singleton(OTHER));
        BizSearchScreenTest.startAppWithServer(server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        // The offline test has already closed the server and set this field to null before this
        // runs.
        BizSearchScreenTest.logoutAndClose(server);
    }

    /** Opens the group's chat and its group info from the chat's menu, as a user does. */
    private GroupChatInfo openGroupInfo(String group) {
        Conversation chat = Robolectric.buildActivity(Conversation.class, Conversation.createIntent(RuntimeEnvironment.getApplication(),
                JidFactory.getInstance().fromString(group))).setup().visible().get();
        // Menu item 21 starts group info; the started intent is then built into that activity by
        // hand.
        assertTrue(shadowOf(chat).clickMenuItem(21));
        return Robolectric.buildActivity(GroupChatInfo.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aMemberTapsInviteViaLinkAndSeesTheGroupsLink() throws Exception {
        GroupChatInfo info = openGroupInfo("4801@g.us");
        TextView link = info.findViewById(R.id.invite_link_text);
        // The link text stays hidden until the request has answered.
        assertEquals(View.GONE, link.getVisibility());
        info.findViewById(R.id.invite_link).performClick();
        // await polls until the text view becomes visible, since the answer comes from the server.
        BizSearchScreenTest.await("the invite link", () -> link.getVisibility() == View.VISIBLE);
        assertEquals("https://chat.lanvedor.net/" + server.inviteCode("4801@g.us"), link.getText().toString());
    }

    @Test
    public void aGroupTheServerRefusesShowsThatThereIsNoLink() throws Exception {
        GroupChatInfo info = openGroupInfo("4802@g.us");
        info.findViewById(R.id.invite_link).performClick();
        TextView link = info.findViewById(R.id.invite_link_text);
        BizSearchScreenTest.await("the refusal", () -> link.getVisibility() == View.VISIBLE);
        assertEquals(info.getString(R.string.group_invite_link_error), link.getText().toString());
    }

    @Test
    public void offlineTheRequestFailsAndSaysTheServerCannotBeReached() throws Exception {
        GroupChatInfo info = openGroupInfo("4801@g.us");
        // The server is closed while the info screen is still open, so the tap that follows cannot
        // reach it.
        BizSearchScreenTest.logoutAndClose(server);
        server = null;
        info.findViewById(R.id.invite_link).performClick();
        TextView link = info.findViewById(R.id.invite_link_text);
        BizSearchScreenTest.await("the failure", () -> link.getVisibility() == View.VISIBLE);
        assertEquals(info.getString(R.string.invite_link_offline), link.getText().toString());
    }
}
