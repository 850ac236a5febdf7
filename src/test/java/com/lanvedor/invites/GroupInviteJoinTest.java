/*
 * Opens a group invite link for a group created on a local ChatServer and checks both outcomes.
 * With a valid code the screen shows the group's name and participant count, and joining adds this
 * client's account to the group and opens the group's chat. With an unknown code it shows the
 * invalid-link message and leaves the join button disabled. openLink starts the server and the
 * app, and teardown logs out a connected transport before closing the server.
 */
package com.lanvedor.invites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lanvedor.AcceptInviteLinkActivity;
import com.lanvedor.AppTestBase;
import com.lanvedor.R;
import com.lanvedor.biz.search.BizSearchScreenTest;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.stub.ChatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Joining a group by its invite link, through the chat-server stand-in. */
public class GroupInviteJoinTest extends AppTestBase {
    static final String GROUP = "4711@g.us";
    static final String CREATOR = "300@" + MessageTransport.SERVER_DOMAIN;
    private ChatServer server;

    @After
    public void stopServer() throws Exception {
        MessageTransport transport = MessageTransport.getInstance();
        // Waiting until connected turns false means the next test starts from a logged-out
        // transport.
        if (transport.connected) {
            transport.logout();
            BizSearchScreenTest.await("logout", () -> !transport.connected);
        }
        server.close();
    }

    private AcceptInviteLinkActivity openLink(String code) throws Exception {
        // A server already started in this test is reused, otherwise one is started on a free
        // port.
        server = server != null ? server : new ChatServer("127.0.0.1", 0, Collections.<String, String>emptyMap()).start();
        // The creator plus one other member gives the expected text of 2 participants.
        server.createGroup(GROUP, "Hikers", CREATOR, new HashSet<>(Arrays.asList(CREATOR, "301@" + MessageTransport.SERVER_DOMAIN)));
        BizSearchScreenTest.startAppWithServer(server.getPort());
        // A null code uses the group's real invite code; any other string is used as given, so a
        // test can pass an unknown one.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.lanvedor.net/" + (code != null ? code : server.inviteCode(GROUP))));
        return Robolectric.buildActivity(AcceptInviteLinkActivity.class, link).setup().get();
    }

    @Test
    public void joiningByLinkOpensTheGroup() throws Exception {
        AcceptInviteLinkActivity activity = openLink(null);
        TextView name = activity.findViewById(R.id.group_name);
        // The group's details come from the server asynchronously, so the name is awaited before
        // the count is read.
        BizSearchScreenTest.await("the invite", () -> "Hikers".equals(name.getText().toString()));
        assertEquals("2 participants", ((TextView) activity.findViewById(R.id.participant_count)).getText().toString());

        activity.findViewById(R.id.join_btn).performClick();
        // Joining finishes the activity; the next started activity is then the group's
        // conversation.
        BizSearchScreenTest.await("the chat", activity::isFinishing);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lanvedor.Conversation", chat.getComponent().getClassName());
        assertEquals(GROUP, chat.getStringExtra("jid"));
        // Checks the server's member list, not just the screen, for this client's account.
        assertTrue(server.members(GROUP).contains("100@" + MessageTransport.SERVER_DOMAIN));
    }

    @Test
    public void anUnknownCodeShowsTheError() throws Exception {
        AcceptInviteLinkActivity activity = openLink("nosuchcode");
        TextView error = activity.findViewById(R.id.invite_error);
        BizSearchScreenTest.await("the error", () -> error.getVisibility() == android.view.View.VISIBLE);
        assertEquals(activity.getString(R.string.invite_link_invalid), error.getText().toString());
        assertTrue(!activity.findViewById(R.id.join_btn).isEnabled());
    }
}
